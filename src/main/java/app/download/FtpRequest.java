/*
 * Parses one FTP control line into an upper-cased command and an optional argument, and records
 * the construction time. The constructor trims the line, finds the first space and passes that
 * position to parseCommand and parseArgument. Both methods read the requestLine field rather than
 * their string parameter, so requestLine must be assigned before either one is called.
 */
package app.download;

/**
 * FTP请求
 *
 */
public class FtpRequest implements app.ftp.Request {

    public final String command;
    public final String argument;
    public final String requestLine;
    /**
     * The initializer runs before the constructor body, so this records the time the request
     * object was built.
     */
    public final long createdAt = System.currentTimeMillis();

    public FtpRequest(String line) {
        // Trimming first means a line such as "NOOP " has no space left, so it gets a null
        // argument.
        requestLine = line.trim();
        int spacePos = requestLine.indexOf(' ');
        command = parseCommand(requestLine, spacePos);
        argument = parseArgument(requestLine, spacePos);
    }

    @Override
    public String getArgument() {
        return argument;
    }

    @Override
    public boolean hasArgument() {
        return argument != null;
    }

    @Override
    public long getReceivedTime() {
        return createdAt;
    }

    public final String parseArgument(String requestString,
                                      int spcPos) {
        // Everything after the first space is kept, including extra spaces: "LIST  /tmp" yields
        // the argument " /tmp".
        if (spcPos != -1) {
            String argument = requestLine.substring(spcPos + 1);
            if (argument.isEmpty())
                return null;
            return argument;
        }
        return null;
    }

    public final String parseCommand(String requestString,
                                     int spcPos) {
        String command;
        if (spcPos != -1) {
            command = requestLine.substring(0, spcPos);
        } else {
            command = requestLine;
        }
        command = command.toUpperCase();
        // The leading X is removed after upper-casing, so "xmkd dir" becomes MKD; a command
        // consisting only of "X" becomes empty.
        if (command.length() > 0 && command.charAt(0) == 'X') {
            command = command.substring(1);
        }
        return command;
    }

    @Override
    public String getCommand() {
        return command;
    }

    @Override
    public String getRequestLine() {
        return requestLine;
    }

    @Override
    public String toString() {
        return requestLine;
    }

}
