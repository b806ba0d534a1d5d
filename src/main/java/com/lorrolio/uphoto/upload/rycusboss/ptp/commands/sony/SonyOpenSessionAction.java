/*
 * Opens a PTP session with a Sony camera, sending each command through a CommandRunner via
 * sendAndCheck. GetDeviceInfo goes first, and only when its vendor extension description equals
 * "Sony PTP Extensions" does the PostOpenStep run initializeSession, which sends the setup
 * commands and then calls onSessionOpened. Non-success response codes surface as unchecked
 * exceptions that openSession catches. A failure reports a PTP error on the camera, while an
 * already-open response restarts the chain with OpenSession left out.
 */
package com.lorrolio.uphoto.upload.rycusboss.ptp.commands.sony;

import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.upload.UploadPipeline;

import app.ptp.SonyCamera;
import app.ptp.PtpCamera;

import camera.command.PtpCommand;
import camera.command.GetDeviceInfoCommand;
import camera.command.OpenSessionCommand;

import sony.ptp.SonyExtendedEventInfoCommand;
import sony.ptp.SonyHostModeCommand;
import sony.ptp.SonyPcModeAltCommand;
import sony.ptp.SonyPcModeCommand;

import app.media.CameraConnectLogger;

public class SonyOpenSessionAction implements PtpAction {
    public final SonyCamera device;

    public SonyOpenSessionAction(SonyCamera sonyCamera) {
        this.device = sonyCamera;
        KLog.debug("SonyOpenSessionAction");
    }

    @Override
    public void execute(final PtpCamera.CommandRunner runner) {
        openSession(runner, true);
    }

    /**
     * No state is kept between runs, so reset has nothing to clear.
     */
    @Override
    public void reset() {

    }

    /**
     * Exceptions thrown inside initializeSession pass back through sendAndCheck's post step into
     * these catch blocks. The retry resends GetDeviceInfo with send false, which skips only
     * OpenSession.
     */
    public void openSession(PtpCamera.CommandRunner runner, boolean send) {
        KLog.debug("开始获取索尼相机型号");
        CameraConnectLogger.logAppInfo("索尼 OpenSession 开始");
        try {
            sendAndCheck(runner, new GetDeviceInfoCommand(device), () -> initializeSession(send, runner));
        } catch (SonyOpenSessionFailedException e) {
            KLog.debug("e.returnCode = " + e.returnCode);
            CameraConnectLogger.logDebug("索尼 PTP 会话失败 | command=" + e.commandName
                    + ", returnCode=" + e.returnCode + ", uploadMode=" + UploadPipeline.getInstance().getUploadMode().getTitle());
            if (e.returnCode==0) {
                device.reportPtpError("Couldn't open SONY CAMERA!索尼相机：照片正在同步中，这时在任务界面删除了App", e.commandName);
            } else {
                device.reportPtpError("Couldn't open SONY CAMERA!-1", e.commandName);
            }
        } catch (SonySessionAlreadyOpenedException e) {
            KLog.debug("已经获取过了索尼相机型号");
            this.openSession(runner, false);
        }
    }

    public final void sendAndCheck(final PtpCamera.CommandRunner runner, final PtpCommand command, final PostOpenStep f) {
        try {
            // Each send waits 100 ms first, so a full chain of seven commands sleeps at least 700
            // ms. An interrupt is only logged: the command is still sent and the interrupt flag
            // stays cleared.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            KLog.debug("Sleep interrupted.");
        }

        runner.runCommand(command);
        int responseCode = command.getResponseCode();
        KLog.debug(command.getClass().getSimpleName() + ".responseCode = " + responseCode);
        // 8193 is the only accepted code. 8222 throws SonySessionAlreadyOpenedException, and any
        // other code, 0 included, throws SonyOpenSessionFailedException with the code and the
        // command class name.
        if (responseCode == 8222){
            throw new SonySessionAlreadyOpenedException();
        }else if (responseCode != 8193){
            throw new SonyOpenSessionFailedException(responseCode, command.getClass().getSimpleName());
        }else if (command instanceof GetDeviceInfoCommand) {
            GetDeviceInfoCommand getDeviceInfoCommand = (GetDeviceInfoCommand) command;
            String deviceInfo = getDeviceInfoCommand.getDeviceInfo().vendorExtensionDesc;
            if ("Sony PTP Extensions".equals(deviceInfo)) {
                KLog.info(" Sony PTP Extensions" );
                CameraConnectLogger.logVendorExtensionMode(deviceInfo, false);
                this.device.switchConnectMode(false);
                f.run();
            } else {
                KLog.info(deviceInfo);
                CameraConnectLogger.logVendorExtensionMode(deviceInfo != null ? deviceInfo : "null", true);
                this.device.switchConnectMode(true);
            }
        }
    }

    /**
     * The order is fixed. A failing command throws and skips the rest, so onSessionOpened is
     * reached only when every command succeeded.
     */
    public final void initializeSession(boolean send, final PtpCamera.CommandRunner runner) {
        if (send) {
            OpenSessionCommand openSessionCommand = new OpenSessionCommand(this.device);
            this.sendAndCheck(runner, openSessionCommand, null );
        }

        SonyPcModeCommand sonyPcModeCommand = new SonyPcModeCommand( this.device);
        this.sendAndCheck(runner, sonyPcModeCommand, null);

        SonyHostModeCommand sonyHostModeCommand = new SonyHostModeCommand( this.device);
        this.sendAndCheck(runner, sonyHostModeCommand, null);

        SonyExtendedEventInfoCommand eventInfoCommand = new SonyExtendedEventInfoCommand( this.device);
        this.sendAndCheck(runner, eventInfoCommand, null);

        SonyPcModeAltCommand sonyPcModeAltCommand = new SonyPcModeAltCommand( this.device);
        this.sendAndCheck(runner, sonyPcModeAltCommand, null);

        eventInfoCommand = new SonyExtendedEventInfoCommand( this.device);
        this.sendAndCheck(runner, eventInfoCommand, null);

        this.device.onSessionOpened();

    }


    public interface PostOpenStep {
        void run();
    }


    /**
     * Unchecked so it can leave the PostOpenStep lambda, which declares no exceptions.
     */
    public static class SonyOpenSessionFailedException extends RuntimeException {
        public int returnCode;
        public String commandName;

        public SonyOpenSessionFailedException(int returnCode, String name) {
            this.returnCode = returnCode;
            this.commandName = name;
        }
    }

    public static class SonySessionAlreadyOpenedException extends RuntimeException {

        /**
         * Private, so only code in SonyOpenSessionAction can create it.
         */
        private SonySessionAlreadyOpenedException() {
        }
    }
}
