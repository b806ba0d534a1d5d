/*
 * Stand-in for a camera that sends its shots over Wi-Fi to the FTP server the app runs on the phone
 * (utils/FtpServerManager, started by FtpUploadActivity): with Apache commons-net's FTPClient it logs in with the
 * account the app shows, switches to binary and passive mode, as cameras do, and stores each JPEG under its own
 * name in the account's home folder.
 */
package ptpcam;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FtpCamera {
    private final String host;
    private final int port;
    private final String user;
    private final String password;

    public FtpCamera(String host, int port, String user, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    /** Uploads the shots in one session; throws when the server refuses the login or a file. */
    public void upload(File... shots) throws IOException {
        FTPClient client = new FTPClient();
        client.setConnectTimeout(10000);
        client.connect(host, port);
        try {
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                throw new IOException("FTP server refused the connection: " + client.getReplyString());
            }
            if (!client.login(user, password)) {
                throw new IOException("FTP login refused: " + client.getReplyString());
            }
            client.setFileType(FTP.BINARY_FILE_TYPE);
            client.enterLocalPassiveMode();
            for (File shot : shots) {
                try (InputStream in = new FileInputStream(shot)) {
                    if (!client.storeFile(shot.getName(), in)) {
                        throw new IOException("FTP server refused " + shot.getName() + ": " + client.getReplyString());
                    }
                }
            }
            client.logout();
        } finally {
            if (client.isConnected()) {
                client.disconnect();
            }
        }
    }
}
