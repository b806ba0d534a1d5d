/*
 * Drives a PTP camera over USB and turns upload requests into queued commands run on one
 * background thread. The constructor takes seven command queues from the shared UploadPipeline,
 * queues device-info and session commands, and starts WorkerThread. That thread calls pollDevice
 * about once a second; otherwise it takes the next PtpAction from the queues in a fixed order and
 * runs it, and commands call back into runCommand for the USB transfer. CameraCallback methods
 * choose which queue each request goes to, which sets its priority. Results and events reach the
 * CameraStateListener, mostly posted through mainHandler, and transfer errors clear queues and may
 * close the device.
 */
package app.ptp;

import android.annotation.SuppressLint;
import android.mtp.MtpDevice;
import android.os.CancellationSignal;
import android.os.Handler;

import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpUsbDevice;
import com.lorrolio.uphoto.upload.rycusboss.ptp.commands.sony.SonyOpenSessionAction;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.UmengHelper;

import camera.command.GetDeviceInfoCommand;
import camera.command.GetObjectCommand;
import camera.command.GetObjectHandlesCommand;
import camera.command.GetObjectInfoCommand;
import camera.command.GetRatingCommand;
import camera.command.GetStorageInfosAction;
import camera.command.GetThumbCommand;
import camera.command.NewPhotoReader;
import camera.command.OpenSessionCommand;
import camera.command.PtpCommand;
import camera.command.RetrieveImageExecutable;
import camera.command.SetDevicePropValueCommand;
import app.ptpdata.CameraInfo;
import app.ptpdata.ObjectEvent;
import app.ptpdata.PropertyDescriptor;
import nikon.NikonChangeApplicationCommand;
import sony.ptp.SonyExtendedEventInfoCommand;
import sony.ptp.SonyHostModeCommand;
import sony.ptp.SonyPcModeAltCommand;
import sony.ptp.SonyPcModeCommand;
import sony.ptp.SonyPhotoReceiver;
import app.upload.UploadPipeline;
import app.media.MediaFileUtils;
import app.media.StorageUtils;
import camera.command.eos.ExtendedEventInfoCommand;
import camera.command.eos.SetPcModeCommand;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker.ResponseCodes;

/**
 * PTP/MTP Camera Controller
 * 
 * Communicates with cameras via PTP (Picture Transfer Protocol) over USB. It handles:
 * - Opening the camera session
 * - Command queuing and execution
 * - Object enumeration and downloading
 * - Property values reported by the camera
 * - Event reading from the camera
 * - Progress reporting to the UI
 * 
 * The class uses a worker thread to process USB transfers in the background,
 * while maintaining a main thread Handler for UI updates.
 */
@SuppressLint("DefaultLocale")
public abstract class PtpCamera implements CameraCallback {

    public static final int MAX_IN_FLIGHT = 4;
    public static final int MAX_RETRY_COUNT = 3;
    public static final int DEFAULT_TIMEOUT_MS = 10000;
    /**
     * Static, so every PtpCamera instance shares one signal. onPropEvent replaces or cancels it,
     * shutdownHard cancels it, and readEventLoop passes it to each blocking readEvent call.
     */
    public static volatile CancellationSignal cancelSignal;
    /**
     * Set once in the constructor. The null checks before each use of usbDevice are the only guard
     * against a missing device.
     */
    public final PtpUsbDevice usbDevice;
    public final int productId;
    /**
     * The constructor fills all seven queue fields from uploadRepository rather than creating
     * them. WorkerThread.pollNextCommand drains them strictly in this order: high, normal,
     * control, oneClick, retrieve, priority, download.
     */
    public final LinkedBlockingQueue<PtpAction> highQueue;
    public final LinkedBlockingQueue<PtpAction> normalQueue;
    public final LinkedBlockingQueue<PtpAction> controlQueue;
    public final LinkedBlockingQueue<PtpAction> oneClickQueue;
    public final PriorityBlockingQueue<PtpAction> priorityQueue;
    public final LinkedBlockingQueue<PtpAction> retrieveQueue;
    public final LinkedBlockingQueue<PtpAction> downloadQueue;

    /**
     * The no-argument Handler binds to the Looper of the thread that runs the constructor, so
     * every post(...) in this class runs its callback on that thread.
     */
    public final Handler mainHandler = new Handler();
    /**
     * Filled only by onPropChanged and keyed by the handle that mapObjectHandle paired with a
     * property code, not by the raw property code.
     */
    public final Map<Integer, Integer> propValues = new HashMap<>();
    /**
     * Filled only by onPropArrayChanged and keyed by handle in the same way as propValues.
     */
    public final Map<Integer, int[]> propArrays = new HashMap<>();
    public final Set<Integer> ignoredOps = new HashSet<>();
    /**
     * Keyed by raw property code and filled by onPropEvent for event types other than 1 and 2.
     * getPropValue reads it back.
     */
    public final Map<Integer, Integer> propCache = new HashMap<>();
    public final Map<Integer, PropertyDescriptor> propDescriptors = new HashMap<>();
    /**
     * Forward map from property code to handle. handles holds the reverse map, and mapObjectHandle
     * writes both together.
     */
    public final Map<Integer, Integer> objectIds = new HashMap<>();
    public final Map<Integer, Integer> handles = new HashMap<>();
    /**
     * Not filled by this class. setDeviceInfo passes the opcodes to the abstract
     * setSupportedOperations, and isOperationSupported and setApplicationMode then read this set.
     */
    public Set<Integer> supportedOps = new HashSet<>();
    public CameraInfo deviceInfo;
    public CameraStateListener listener;
    public UploadPipeline uploadRepository = UploadPipeline.getInstance3();

    public boolean closing;
    public boolean waitingForDevice;
    public boolean reading;
    public boolean sessionOpen;
    public WorkerThread workerThread;
    /**
     * Counter behind nextTransactionId, which pre-increments it, and resetTransactionId, which
     * sets it to 0. After a reset the next id handed out is 1.
     */
    public int transactionId;
    public boolean connected;
    public boolean busy;
    public boolean stopping;
    public MtpDevice mtpDevice;

    /**
     * When shutdown is true the constructor only binds the queues. Nothing is queued, openSession
     * is not called, and no WorkerThread exists, so workerThread stays null.
     */
    public PtpCamera(PtpUsbDevice ptpUsbDevice, CameraStateListener cameraStateListener, boolean needDeviceInfo, boolean shutdown) {

        this.usbDevice = ptpUsbDevice;
        this.listener = cameraStateListener;
        productId = ptpUsbDevice.getProductId();

        KLog.debug("productId =" + productId);

        // Registers the product id and this session with the pipeline before the queues are
        // fetched from it.
        uploadRepository.setMediaFlag(productId);
        uploadRepository.attachSession(this);

        // The field names and pipeline getter names do not line up one to one. For example,
        // oneClickQueue comes from getPtpQueueFour and retrieveQueue from getPtpQueueFive.
        this.highQueue = uploadRepository.getPtpQueueOne();
        this.normalQueue = uploadRepository.getPtpQueueTwo();
        this.controlQueue = uploadRepository.getPtpQueueThree();
        this.retrieveQueue = uploadRepository.getPtpQueueFive();
        this.priorityQueue = uploadRepository.getPtpPriorityQueue();
        this.oneClickQueue = uploadRepository.getPtpQueueFour();
        this.downloadQueue = uploadRepository.getPtpQueueSix();

        if (!shutdown) {
            if (needDeviceInfo) {
                KLog.debug("\u4f73\u80fd\u3001\u5c3c\u5eb7\u76f8\u673a\u83b7\u53d6\u8bbe\u5907\u4fe1\u606f GetDeviceInfoCommand");
                // Queued before openSession adds OpenSessionCommand to the same controlQueue, so
                // FIFO order runs GetDeviceInfo first.
                this.controlQueue.add(new GetDeviceInfoCommand(this));
            }

            // Both commands are queued before the thread starts. The thread's first loop still
            // calls pollDevice before taking any command, because lastPollTime starts at 0.
            this.openSession();
            this.workerThread = new WorkerThread();
            this.workerThread.start();
        }
    }

    /**
     * 通知监听器会话已就绪。
     */
    private void notifyListenerSessionEnd() {
        // Runs on the handler thread, because onSessionOpened posts this method rather than
        // calling it directly.
        if (listener != null) {
            listener.onCallbackSet(this);
        }
    }

    /**
     * 将命令加入高优先级队列。
     *
     * @param ptpCommand 要加入队列的 PTP 命令
     */
    public void enqueueHighQueue(PtpAction ptpCommand) {
        highQueue.add(ptpCommand);
    }

    /**
     * 将操作码 0xd08d 写入忽略列表。
     */
    public void addIgnoredOp() {
        // ignoredOps is a set, so repeated calls keep a single entry.
        ignoredOps.add(0xd08d);
    }

    /**
     * 记录对象句柄与属性代码的映射，便于双向查找。
     *
     * @param handle 对象句柄
     * @param propCode 属性代码
     */
    public void mapObjectHandle(int handle, int propCode) {
        // A second call with the same propCode replaces the forward entry, but the earlier
        // handle's reverse entry in handles stays in place.
        objectIds.put(propCode, handle);
        handles.put(handle, propCode);
    }

    /**
     * Clears the USB channel for the given command.
     */
    public void clearChannel(PtpCommand ptpCommand) {
        if (usbDevice != null) {
            // Skipped silently when there is no USB device.
            usbDevice.drainChannel(ptpCommand);
        }
    }

    public int getTransactionId() {
        return transactionId;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * 获取指定属性代码最近一次上报的整型属性值。
     *
     * @param propertyCode 属性代码
     * @return 缓存的属性值，未命中时返回 0
     */
    public int getPropValue(int propertyCode) {
        // A missing entry and a cached 0 both return 0, so callers cannot tell them apart.
        Integer result = propCache.get(propertyCode);
        return result != null ? result : 0;
    }

    /**
     * 在 USB 传输发生错误后执行的回退处理：关闭设备连接并调用错误上报接口。
     *
     * @param ptpCommand 发生错误的 PTP 命令
     * @param transferResult USB 传输返回结果
     * @param expectedBytes 期望传输的数据字节数
     */
    public final void handleTransferError(PtpCommand ptpCommand, int transferResult, int expectedBytes) {
        // Stops the worker, cancels event reading and closes the MtpDevice and USB connection
        // before any message is built.
        shutdownHard();
        String errorString;
        // A result of -1 on a 12-byte write gets the fixed message. Any other pair is formatted
        // instead: for example transferResult 5 and expectedBytes 16 give "Code CP bulkOutput= 5
        // ,outLen= 16".
        if (transferResult == -1 && expectedBytes == 12) {
            errorString = "1.\u7d22\u5c3c\u76f8\u673a\u5173\u673a\uff1b2.\u5176\u4ed6\u76f8\u673a\u53ef\u80fd\u5df2\u5173\u95ed/\u65ad\u5f00\u8fde\u63a5/\u5728\u4efb\u52a1\u754c\u9762\u5220\u9664\u4e86App";
        } else {
            errorString = String.format("Code CP bulkOutput= %d ,outLen= %d",
                    transferResult, expectedBytes);
        }
        // A handler of 0 means the command has no photo attached. For any other value the photo
        // name is added to the warning only when the pipeline still knows the photo.
        if (ptpCommand.getHandler() != 0) {
            UploadPhoto photoInfo = UploadPipeline.getInstance3().getPhotoInfo(ptpCommand.getHandler());
            if (photoInfo != null) {
                KLog.warn(errorString + ", photo.name: " + photoInfo.getImageName());
            }
        }
        // Passes through reportUsbError and reportErrorAndShutdown, which log the message, clear
        // the control, normal and high queues, and post the message to the listener.
        reportUsbError(errorString);
    }

    /**
     * 判断相机是否声明支持指定的 PTP 操作码。
     *
     * @param operationCode 操作码（16 位）
     * @return 若支持该操作返回 true
     */
    public boolean isOperationSupported(int operationCode) {
        // Accurate only after the subclass has filled supportedOps from device info. Before that,
        // every lookup returns false.
        return supportedOps.contains(operationCode);
    }

    /**
     * 将属性事件转发至 UI 回调。
     *
     * @param propertyCode 属性代码
     * @param propertyValue 属性值
     * @param eventType 事件类型
     */
    public final void notifyPropEvent(int propertyCode, int propertyValue, int eventType) {
        // This notify method and the ones after it do nothing when no listener is set. They call
        // the listener on the current thread, so the post* and request* wrappers are what move the
        // call onto the handler thread.
        if (listener != null) {
            listener.onCameraEvent(propertyCode, propertyValue, eventType);
        }
    }

    /**
     * 将对象事件转发至 UI 回调。
     *
     * @param objectEvent 对象事件描述对象
     */
    public final void notifyObjectEvent(ObjectEvent objectEvent) {
        if (listener != null) {
            listener.onProgress(objectEvent);
        }
    }

    /**
     * 通知上层相机空闲。
     */
    public final void notifyConnected() {
        // Calls onIdle.
        if (listener != null) {
            listener.onIdle();
        }
    }

    /**
     * 通知上层相机空闲。
     */
    public final void notifyDisconnected() {
        // Also calls onIdle, the same listener call as notifyConnected.
        if (listener != null) {
            listener.onIdle();
        }
    }

    /**
     * 通知上层相机忙碌。
     */
    public final void notifyComplete() {
        // Calls onBusy.
        if (listener != null) {
            listener.onBusy();
        }
    }

    /**
     * PTP 事件读取循环，持续读取事件直至被取消或出错。
     */
    public final void readEventLoop() {
        // The loop has no exit condition of its own. It ends only when readEvent throws, and
        // cancelling the CancellationSignal makes MtpDevice.readEvent throw. The event code is
        // read and discarded.
        try {
            while (true) {
                // Reads the static cancelSignal on every call, so a loop still running after
                // onPropEvent swaps signals uses the new one on its next read.
                mtpDevice.readEvent(cancelSignal).getEventCode();
            }
        } catch (Exception e) {
            // The exception is logged and the thread then ends.
            KLog.error(e.getMessage());
        }

    }

    /**
     * 应用属性变化到缓存并通知上层属性更新。
     *
     * @param propertyCode 属性代码
     * @param propertyValue 属性值
     */
    public final void onPropChanged(Integer propertyCode, int propertyValue) {
        // Reached through mainHandler from onPropEvent, with propertyCode already translated to
        // its mapped handle.
        propValues.put(propertyCode, propertyValue);
        if (listener != null) {
            listener.onPropertyChanged(propertyCode, propertyValue);
        }
    }

    /**
     * 处理属性数组变更，缓存结果并通知上层数据到达。
     *
     * @param propertyCode 属性代码
     * @param propertyArray 属性值数组
     */
    public final void onPropArrayChanged(Integer propertyCode, int[] propertyArray) {
        // Reached through mainHandler from notifyPropArray, with the handle as the key. The array
        // is stored as passed, not copied.
        propArrays.put(propertyCode, propertyArray);
        if (listener != null) {
            listener.onDataArrived(propertyCode, propertyArray);
        }
    }

    /**
     * 带键值对详情的相机信息回调。
     *
     * @param key 键
     * @param value 值
     */
    public final void notifyCameraMessage(String key, String value) {
        if (listener != null) {
            listener.onCameraMessage(key, value);
        }
    }

    /**
     * 将整型状态码转发给上层。
     *
     * @param statusCode 状态码
     */
    public final void notifyInt(int statusCode) {
        // Calls onRatingLockChanged. notifyStatus is the caller that posts it to the handler
        // thread.
        if (listener != null) {
            listener.onRatingLockChanged(statusCode);
        }
    }

    /**
     * 生成下一个事务 ID。
     *
     * @return 新的事务 ID
     */
    public int nextTransactionId() {
        // Not synchronized, so it should be called only from the worker thread.
        transactionId++;
        return transactionId;
    }

    /**
     * 在延迟后重试命令（如有需要则重新加入队列）。
     *
     * @param ptpCommand 已失败的命令
     * @param requeued 若为 true，重置并放回队列；否则只执行延时
     */
    public void retryCommand(PtpAction ptpCommand, boolean requeued) {
        // The command is reset before it is requeued so that it runs from the start. It goes to
        // controlQueue whichever queue it came from.
        if (requeued) {
            ptpCommand.reset();
            this.controlQueue.add(ptpCommand);
        }
        try {
            // The calling thread sleeps for 200 ms even when requeued is false. If the thread is
            // interrupted, the sleep ends early and no exception is rethrown.
            Thread.sleep(200);
        } catch (InterruptedException interruptedException) {
        }
    }

    /**
     * 在主线程上异步转发属性事件。
     *
     * @param code 属性代码
     * @param value 属性值
     * @param kind 事件类型
     */
    public void postPropEvent(int code, int value, int kind) {
        // The three arguments are captured by the lambda and delivered later on the handler
        // thread.
        mainHandler.post(() -> notifyPropEvent(code, value, kind));
    }

    /**
     * 在主线程上异步转发对象事件。
     *
     * @param objectEvent 对象事件描述
     */
    public void postObjectEvent(ObjectEvent objectEvent) {
        mainHandler.post(() -> notifyObjectEvent(objectEvent));
    }

    /**
     * 设置停止标记并通知上层空闲。
     */
    public void requestStop() {
        // Sets the flag immediately but notifies the listener later, and the listener call is
        // onIdle.
        this.stopping = true;
        mainHandler.post(this::notifyConnected);
    }

    /**
     * 设置停止标记并通知上层空闲。
     */
    public void requestCancel() {
        // Behaves the same as requestStop. notifyDisconnected also ends in onIdle.
        this.stopping = true;
        mainHandler.post(this::notifyDisconnected);
    }

    /**
     * 将获取对象信息命令加入一键上传队列。
     *
     * @param photoCallback 照片回调
     * @param uploadPhoto 上传实体
     */
    @Override
    public void onPhotoAborted(PhotoCallback photoCallback, UploadPhoto uploadPhoto) {
        // The queue size is logged before the add, so it excludes this command.
        KLog.debug("oneClickUploadPtpQueue.size() = " + oneClickQueue.size());
        this.oneClickQueue.add(new GetObjectInfoCommand(this, photoCallback, uploadPhoto));
    }

    /**
     * 清除停止标记并通知上层忙碌。
     */
    public void clearStop() {
        // Clears the flag and, through notifyComplete, later calls onBusy on the listener.
        this.stopping = false;
        mainHandler.post(this::notifyComplete);
    }

    /**
     * 根据参数将照片检索命令加入对应的 PTP 队列。
     *
     * @param compressCallback 压缩回调
     * @param compressSize 请求的压缩尺寸
     * @param photo 待压缩照片
     * @param forceJpeg 为 true 时加入普通队列
     * @param fromActiveSessions 为 true 时加入一键上传队列
     */
    @Override
    public synchronized void onCompressRequested(CompressCallback compressCallback, CompressSize compressSize, UploadPhoto photo, boolean forceJpeg, boolean fromActiveSessions) {
        // Synchronized so that the in-flight check and the add for one photo are not interleaved
        // with another call to this method. The branches are tried in order: forceJpeg wins, then
        // an in-flight original, then fromActiveSessions. For example, forceJpeg false, in-flight
        // true and fromActiveSessions true sends the request to downloadQueue.
        if (forceJpeg) {
            // Only this branch passes true as the third constructor argument.
            this.normalQueue.add(new RetrieveImageExecutable(this, compressCallback, true, compressSize, photo, false));
        } else if (this.uploadRepository.isOriginInFlight(photo.getHandler())) {
            this.downloadQueue.add(new RetrieveImageExecutable(this, compressCallback, false, compressSize, photo, false));
        } else if (fromActiveSessions) {
            // Only this branch passes true as the last constructor argument.
            this.oneClickQueue.add(new RetrieveImageExecutable(this, compressCallback, false, compressSize, photo, true));
        } else {
            this.highQueue.add(new RetrieveImageExecutable(this, compressCallback, false, compressSize, photo, false));
        }
    }

    /**
     * 处理 PTP 属性事件，缓存相关状态并控制事件读取线程。
     *
     * @param propertyCode 属性代码
     * @param propertyValue 属性值
     * @param eventType 事件类型
     */
    public void onPropEvent(int propertyCode, int propertyValue, int eventType) {
        // Event type 1 restarts event reading, type 2 stops it, and every other type caches the
        // value. For types 1 and 2, propertyCode and propertyValue are ignored.
        if (eventType == 1) {
            // Only device id 0x4b0 starts the reader, and product 0x422 of that id is excluded.
            if (getDeviceId() == 0x4b0 && getProductId() != 0x422) {
                // 取消旧的事件读取并启动新的读取线程
                if ((cancelSignal != null) && !cancelSignal.isCanceled()) {
                    // Any reader still running from an earlier event is cancelled first, so only
                    // the thread started below keeps reading.
                    cancelSignal.cancel();
                }
                // The new signal is assigned before the thread starts, so the new thread's first
                // readEvent sees it rather than the cancelled one.
                cancelSignal = new CancellationSignal();
                new Thread(this::readEventLoop).start();
            }

        } else if (eventType != 2) {
            // The value is cached under the raw code whether or not a handle is mapped. The UI is
            // notified only for mapped codes.
            propCache.put(propertyCode, propertyValue);
            Integer handle = objectIds.get(propertyCode);
            if (handle != null) {
                mainHandler.post(() -> this.onPropChanged(handle, propertyValue));
            }
        } else {
            // Cancels unless the device id is 0x4a9, or the pair is 0x4b0 with product 0x422. For
            // example, 0x4b0 with product 0x41c cancels, while 0x4b0 with 0x422 leaves the reader
            // alone.
            if ((getDeviceId() != 0x4a9) && (getDeviceId() != 0x4b0 || getProductId() != 0x422)) {
                if ((cancelSignal != null) && !cancelSignal.isCanceled()) {
                    cancelSignal.cancel();
                }
            }
        }
    }

    /**
     * 将获取评分命令加入控制队列。
     *
     * @param photoCallback 照片回调
     * @param uploadPhoto 照片实体
     */
    @Override
    public void notifyPhotoDone(PhotoCallback photoCallback, UploadPhoto uploadPhoto) {
        // Goes to controlQueue with the extra true argument. onPhotoUploaded instead uses
        // oneClickQueue and the three-argument constructor.
        this.controlQueue.add(new GetRatingCommand(this, photoCallback, uploadPhoto, true));
    }

    /**
     * 缓存属性描述符并通知 UI 相关属性数组可用。
     *
     * @param propertyCode 属性代码
     * @param propertyDescriptor 属性描述符
     */
    public void storePropDescriptor(int propertyCode, PropertyDescriptor propertyDescriptor) {
        // The descriptor is cached even when the code has no handle, but in that case
        // notifyPropArray posts nothing.
        propDescriptors.put(propertyCode, propertyDescriptor);
        notifyPropArray(propertyCode, propertyDescriptor.values);
    }

    /**
     * 当属性数组更新时，通知 UI 层。
     *
     * @param propertyCode 属性代码
     * @param values 数组数据
     */
    public void notifyPropArray(int propertyCode, int[] values) {
        // Property codes with no mapped handle are dropped without notice.
        Integer handle = objectIds.get(propertyCode);
        if (handle != null) {
            mainHandler.post(() -> this.onPropArrayChanged(handle, values));
        }
    }

    /**
     * 将获取评分命令加入一键上传队列。
     *
     * @param photoCallback 照片回调
     * @param uploadPhoto 上传实体
     */
    @Override
    public void onPhotoUploaded(PhotoCallback photoCallback, UploadPhoto uploadPhoto) {
        // oneClickQueue is served after the high, normal and control queues.
        this.oneClickQueue.add(new GetRatingCommand(this, photoCallback, uploadPhoto));
    }

    /**
     * 记录错误，清空队列并在主线程通知上层。
     *
     * @param message 错误信息
     * @param commandName 命令名称
     */
    public final void reportErrorAndShutdown(String message, String commandName) {
        // shutdown clears only the control, normal and high queues. The oneClick, retrieve,
        // priority and download queues keep their commands.
        KLog.debug("PtpCamera -> onError: " + message);
        shutdown();
        // The listener's key argument receives the message and its value argument receives the
        // command name.
        mainHandler.post(() -> notifyCameraMessage(message, commandName));
    }

    /**
     * Queues a thumbnail retrieval command.
     *
     * @param photoCallback Photo callback
     * @param uploadPhoto Upload entity
     */
    @Override
    public void onPhotoProgress(PhotoCallback photoCallback, UploadPhoto uploadPhoto, boolean firstLoad) {

        // A first load goes to the FIFO retrieve queue. Later loads go to the priority queue,
        // whose order comes from each command's sort key.
        if (firstLoad) {
            this.retrieveQueue.add(new GetThumbCommand(this, photoCallback, uploadPhoto, false));
        } else {
            GetThumbCommand getThumbCommand = new GetThumbCommand(this, photoCallback, uploadPhoto, false);

            int handle = uploadPhoto.getHandler();
            // A handle that already has an order reuses it, so a repeated request keeps its
            // earlier place. Otherwise nextOrderValue(false) supplies a new value.
            int order = uploadRepository.hasHandleOrder(handle) ? uploadRepository.getHandleOrderOf(handle) : uploadRepository.nextOrderValue(false);
            getThumbCommand.setSortKey(order);
            this.priorityQueue.add(getThumbCommand);
        }
    }

    public void reportPtpError(String message, String commandName) {
        KLog.error("onPtpError: " + message);
        // Adds a fixed prefix, then uses the same clear-and-post path as USB errors.
        String formattedMessage = String.format("PTP \u901a\u8baf\u9519\u8bef: %s", message);

        reportErrorAndShutdown(formattedMessage, commandName);
    }

    /**
     * 将获取对象信息命令加入控制队列。
     *
     * @param photoCallback 照片回调
     * @param uploadPhoto Upload entity
     */
    @Override
    public void notifyPhotoFailed(PhotoCallback photoCallback, UploadPhoto uploadPhoto) {
        // Adds the extra true argument that onPhotoAborted's oneClickQueue variant omits.
        this.controlQueue.add(new GetObjectInfoCommand(this, photoCallback, uploadPhoto, true));
    }

    public void onStatusMessage(String message) {
    }

    /**
     * 清空控制队列和检索队列。
     */
    @Override
    public void onFinished() {
        // Only the control and retrieve queues are emptied. The high, normal, oneClick, priority
        // and download queues keep their commands.
        this.controlQueue.clear();
        this.retrieveQueue.clear();
    }

    public void notifyStatus(int statusCode) {
        // Posts to the handler thread, where notifyInt calls onRatingLockChanged.
        mainHandler.post(() -> this.notifyInt(statusCode));
    }

    /**
     * 检索相机的存储卡。
     */
    @Override
    public void setStorageListener(StorageCallback storageCallback) {
        KLog.info("\u68c0\u7d22\u5b58\u50a8\u5361 setApplicationMode(false)");
        // The mode switches and the storage query all go on highQueue, so FIFO order runs them as
        // off, query, on. For cameras that setApplicationMode skips, only the query is queued.
        this.setApplicationMode(false);
        // Gives storageCallback to the command that reads the storage list.
        this.highQueue.add(new GetStorageInfosAction(this, storageCallback));
        this.setApplicationMode(true);
    }

    /**
     * 会话打开后回调：初始化 MTP 设备、切换到应用模式并通知监听器。
     */
    public void onSessionOpened() {
        // Runs after the session has opened, at whatever point the opening command calls it.
        KLog.info(getClass().getSimpleName() + " -> onSessionOpened");
        // When the pipeline wants originals only, no MtpDevice is opened, so mtpDevice stays null
        // and readEventLoop has no device to read from.
        if (!uploadRepository.shouldUseOriginalOnly()) {
            // Opens a platform MtpDevice on the same USB device and connection that the bulk
            // transfers use. readEventLoop relies on it.
            mtpDevice = new MtpDevice(usbDevice.getDevice());
            mtpDevice.open(usbDevice.getConnection());

            // Device info was queued ahead of OpenSession, so setApplicationMode can usually
            // already check supportedOps for its opcode.
            setApplicationMode(true);
        }

        // The listener hears that the session is ready in both branches, after the handler runs
        // the posted call.
        mainHandler.post(this::notifyListenerSessionEnd);
    }

    /**
     * Return true if fewer than four image retrievals are queued.
     */
    @Override
    public boolean isEnabled() {
        // Counts RetrieveImageExecutable commands in the high and download queues only. The normal
        // and oneClick queues are not counted, so more retrievals may be waiting there.
        int retrieveCount = 0;

        for (PtpAction ptpCommand : highQueue) {
            if (ptpCommand instanceof RetrieveImageExecutable) {
                retrieveCount++;
            }
        }

        for (PtpAction ptpCommand : downloadQueue) {
            if (ptpCommand instanceof RetrieveImageExecutable) {
                retrieveCount++;
            }
        }

        // For example, 3 retrievals in highQueue plus 1 in downloadQueue gives 4, which returns
        // false.
        return retrieveCount < 4;
    }

    public final void reportUsbError(String errorMessage) {

        // The same formatted text is built twice, once for the log and once for the listener. The
        // command name passed on is empty.
        KLog.error("onUsbError: " + String.format("USB \u901a\u8baf\u9519\u8bef: %s", errorMessage));
        String formattedMsg = String.format("USB \u901a\u8baf\u9519\u8bef: %s", errorMessage);
        this.reportErrorAndShutdown(formattedMsg, "");
    }


    /**
     * 将新照片读取命令加入队列。
     *
     * @param uploadPhoto Upload entity
     * @param isRawOnly 为 true 时加入高优先级队列，否则加入检索队列
     * @param photoCallback 照片回调
     */
    @Override
    public void onPhotoQueued(UploadPhoto uploadPhoto, boolean isRawOnly, PhotoCallback photoCallback) {
        // Raw-only requests jump ahead via highQueue. Others wait in retrieveQueue behind the
        // normal, control and oneClick queues.
        if (isRawOnly) {
            this.highQueue.add(new NewPhotoReader(this, uploadPhoto, true, photoCallback));
        } else {
            this.retrieveQueue.add(new NewPhotoReader(this, uploadPhoto, false, photoCallback));
        }
    }

    /**
     * The base version always returns false. It is not final, so subclasses may change it.
     */
    public boolean supportsAppMode(boolean z) {
        return false;
    }

    @Override
    public void onStorageReady(StorageCallback storageCallback, int storageId, FileType fileType, boolean isChangeStoreId) {
        KLog.warn("\u5f00\u59cb\u68c0\u7d22\u76f8\u673a\u5168\u90e8\u56fe\u7247\u7684\u53e5\u67c4, fileType =  " + fileType);

        // Records whether mode was switched off here, so it is switched back on only in that case.
        boolean appMode = false;
        // Products 0x41c, 0x420 and 0x421 pass this check, but setApplicationMode queues nothing
        // for them.
        if ((getDeviceId() == 0x4b0) && getProductId() != 0x422) {
            KLog.info("retrieveImageHandles setApplicationMode(false)");
            this.setApplicationMode(false);
            appMode = true;
        }
        // The raw decode mode depends on the file type, device id and product id, and is handed to
        // the handle-listing command.
        int rawDecodeMode = MediaFileUtils.getRawDecodeMode(fileType,getDeviceId(),getProductId());
        GetObjectHandlesCommand objectHandlesCommand =  new GetObjectHandlesCommand(this, storageCallback, storageId, rawDecodeMode, isChangeStoreId);

        // All three commands go on highQueue, so FIFO order runs mode off, list handles, mode on.
        this.highQueue.add(objectHandlesCommand);
        if (appMode) {
            this.setApplicationMode(true);
        }
    }

    /**
     * 打开 PTP 会话，将 OpenSession 命令加入控制队列。
     */
    public void openSession() {
        KLog.debug("PtpCamera -> openSession");
        // Only queues the command. The session counts as open when onSessionOpened is called
        // later.
        this.controlQueue.add(new OpenSessionCommand(this));
    }

    /**
     * Reset the transaction ID counter.
     */
    public void resetTransactionId() {
        // Only the counter is reset. No queued command's id is affected.
        this.transactionId = 0;
    }

    public final void setApplicationMode(boolean appMode) {
        // Applies to device id 0x4b0 only, and products 0x41c, 0x420, 0x421 and 0x422 are
        // excluded. For any other device this method queues nothing.
        if ((getDeviceId() == 0x4b0) && getProductId() != 0x41c && getProductId() != 0x420 && getProductId() != 0x422 && getProductId() != 0x421) {
            // Which command is used depends on whether opcode 0x9435 is in supportedOps. If device
            // info has not been applied yet, the set is empty and the property-write path is
            // chosen.
            if (supportedOps.contains(0x9435)) {
                KLog.info("this.highQueue.add( NikonChangeApplicationCommand)");
                this.highQueue.add(new NikonChangeApplicationCommand(this, appMode));
            } else {
                KLog.info("this.highQueue.add( SetDevicePropValueCommand)");
                // Writes property 0xd1f0 with 1 for on and 0 for off. The final argument is always
                // 2.
                this.highQueue.add(new SetDevicePropValueCommand(this, 0xd1f0, appMode ? 1 : 0, 2));
            }
        }
    }

    public void setDeviceInfo(CameraInfo cameraInfo) {
        // The device info object is kept as passed, and its opcode array is turned into a set, so
        // duplicate opcodes collapse. Whether supportedOps changes is up to the subclass.
        this.deviceInfo = cameraInfo;
        Set<Integer> arrayList = new HashSet<>();
        int[] supportedOpcodes = cameraInfo.operationsSupported;

        for (int i : supportedOpcodes) {
            arrayList.add(i);
        }
        setSupportedOperations(arrayList);
    }

    public void setListener(CameraStateListener cameraStateListener) {
        // Replaces the listener without synchronization. Posts already queued call whichever
        // listener is set when they run.
        this.listener = cameraStateListener;
    }

    /**
     * 清空控制、普通和高优先级队列。
     */
    public void shutdown() {
        // Only clears queues. The worker thread, event reader and USB connection keep running,
        // unlike shutdownHard.
        KLog.debug("PtpCamera -> shutdown");
        this.controlQueue.clear();
        this.normalQueue.clear();
        this.highQueue.clear();
    }

    /**
     * 强制关闭设备，停止轮询并释放 USB 连接。
     */
    public void shutdownHard() {
        // Stops the worker thread, cancels event reading and closes both device handles. It never
        // clears queues.
        KLog.debug("PtpCamera -> shutdownHard");
        if (workerThread != null) {
            // The flag is volatile, so the worker sees it on its next loop check. A command that
            // is already running finishes first.
            workerThread.stopped = true;
            KLog.warn("\u505c\u6b62\u8f6e\u8be2 workerThread.stop = true");
        }

        if ((cancelSignal != null) && !cancelSignal.isCanceled()) {
            cancelSignal.cancel();
        }
        if (mtpDevice != null) {
            // Set to null after closing so that a second shutdownHard does not close it again.
            mtpDevice.close();
            mtpDevice = null;
        }

        if (usbDevice != null) {
            KLog.warn("\u91ca\u653e\u8fde\u63a5 ptpUsbConnection.close()");
            // Also ends the worker: run() leaves its loop as soon as usbDevice.isOpen() returns
            // false.
            usbDevice.closeConnection();
        }
    }

    public abstract void setSupportedOperations(Set<Integer> set);

    /** 由子类实现的设备轮询逻辑，由工作线程定期调用 */
    public abstract void pollDevice();

    /**
     * 由构造函数初始化并调用 start() 的工作线程：
     * - 创建缓冲区；
     * - 循环检测轮询间隔，并从队列中获取命令执行。
     *
     * <p>该线程将 USB 传输置于后台执行，通过主线程的 Handler 更新 UI。</p>
     */
    public class WorkerThread extends Thread implements CommandRunner {

        /**
         * Lower bound for both packet-based buffer sizes chosen in the constructor.
         */
        public static final int MIN_BUFFER_SIZE = 16384;
        /**
         * Starts equal to dataBuffer's capacity and is raised whenever handleCommandSync allocates
         * a larger dataBuffer.
         */
        public int maxBufferSize = 0xffff;
        /**
         * Command and data-phase containers for handleCommandSync. objCmdBuffer serves
         * handleDataTransfer, so the two methods never share an outgoing buffer.
         */
        public ByteBuffer cmdBuffer;
        public ByteBuffer objCmdBuffer;

        /** BULK-IN 接收缓冲区 */
        public ByteBuffer recvBuffer;
        /** GetObject 读取容器头部和分块数据的缓冲区 */
        public ByteBuffer headerBuffer;
        /** 普通命令的数据缓冲区，按需扩展 */
        public ByteBuffer dataBuffer;
        /** GetObject 分块交付数据的缓冲区 */
        public ByteBuffer largeDataBuffer;
        /** recvBuffer 的实际缓冲区大小 */
        public int recvBufferSize;
        /**
         * Starting at 0 makes the first loop in run() call pollDevice straight away.
         */
        public long lastPollTime = 0;
        /** 为 true 时停止此线程的轮询循环 */
        public volatile boolean stopped = false;


        /**
         * Each bulk packet size is clamped to the range 16384 to 65535. For example, a bulk-in
         * packet size of 512 becomes a recvBufferSize of 16384, and every bulk read then asks for
         * up to 16384 bytes.
         */
        public WorkerThread() {
            KLog.debug("new WorkerThread");
            int outPacketSize = usbDevice.getBulkOutPacketSize();
            recvBufferSize = usbDevice.getBulkInPacketSize();

            if (outPacketSize > 0xffff) outPacketSize = 0xffff;
            if (outPacketSize < MIN_BUFFER_SIZE) outPacketSize = MIN_BUFFER_SIZE;
            if (recvBufferSize > 0xffff) recvBufferSize = 0xffff;
            if (recvBufferSize < MIN_BUFFER_SIZE) recvBufferSize = MIN_BUFFER_SIZE;

            cmdBuffer = ByteBuffer.allocate(outPacketSize);
            objCmdBuffer = ByteBuffer.allocate(outPacketSize);
            // PTP sends multi-byte fields little-endian, so every buffer is set to LITTLE_ENDIAN
            // before getInt or writeParams use it.
            cmdBuffer.order(ByteOrder.LITTLE_ENDIAN);
            objCmdBuffer.order(ByteOrder.LITTLE_ENDIAN);
            recvBuffer = ByteBuffer.allocate(recvBufferSize);
            recvBuffer.order(ByteOrder.LITTLE_ENDIAN);
            headerBuffer = ByteBuffer.allocate(recvBufferSize);
            headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // dataBuffer and largeDataBuffer start as 65535-byte heap buffers and are replaced by
            // larger ones only when a container needs more room.
            dataBuffer = ByteBuffer.allocate(maxBufferSize);
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
            largeDataBuffer = ByteBuffer.allocate(maxBufferSize);
            largeDataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        @Override
        public void runCommand(PtpCommand ptpCommand) {
            try {
                if (ptpCommand instanceof GetObjectCommand) {
                    handleDataTransfer(ptpCommand);
                } else {
                    handleCommandSync(ptpCommand);
                }
            } catch (RuntimeException ex) {
                // Both catch branches report the same USB error, which clears queues, and then
                // rethrow. Checked exceptions are wrapped in RuntimeException.
                KLog.error("\u6570\u636e\u8bfb\u53d6\u9519\u8bef\uff1a" + ex.getMessage());
                reportUsbError("1.\u7d22\u5c3c\u76f8\u673a\u5173\u673a\uff1b2.\u5176\u4ed6\u76f8\u673a\u53ef\u80fd\u5df2\u5173\u95ed/\u65ad\u5f00\u8fde\u63a5/\u5728\u4efb\u52a1\u754c\u9762\u5220\u9664\u4e86App");
                throw ex;
            } catch (Exception ex) {
                KLog.error("\u6570\u636e\u8bfb\u53d6\u9519\u8bef\uff1a" + ex.getMessage());
                reportUsbError("1.\u7d22\u5c3c\u76f8\u673a\u5173\u673a\uff1b2.\u5176\u4ed6\u76f8\u673a\u53ef\u80fd\u5df2\u5173\u95ed/\u65ad\u5f00\u8fde\u63a5/\u5728\u4efb\u52a1\u754c\u9762\u5220\u9664\u4e86App");
                throw new RuntimeException(ex);
            }


        }

        /**
         * 判断命令是否需要更长的读取超时。
         *
         * @param ptpCommand 要发送的 PTP 命令
         * @return 需要更长超时时返回 true
         */
        public final boolean isSlowCommand(PtpCommand ptpCommand) {
            // These three commands get a 2000 ms wait per read instead of 1000 ms, and a 10000 ms
            // overall deadline in getTimeoutMillis.
            return
                    (ptpCommand instanceof OpenSessionCommand) ||
                            (ptpCommand instanceof SetPcModeCommand) ||
                            (ptpCommand instanceof ExtendedEventInfoCommand);
        }

        /**
         * 持续读取直到 12 字节的 PTP 容器头部被填满，避免部分传输导致头部缺字节。
         *
         * @param containerHeader 存放 PTP 容器头部的缓冲区
         * @param alreadyReadCount 已经读取到的字节数
         * @param timeoutMillis 单次读取超时时间（毫秒）
         * @return 累计已读取的字节数（小于 12 表示被中断）
         */
        public final int fillContainerHeader(byte[] containerHeader, int alreadyReadCount, int timeoutMillis) {
            // Called only after a partial header has arrived, so passing 0 returns 0 without
            // reading. For example, with 5 bytes already read, a read of 4 gives 9 and a read of 3
            // then gives 12.
            int containerHeaderSize = 12;

            while (alreadyReadCount > 0 && alreadyReadCount < containerHeaderSize) {
                // Reads into the same array at the current offset and asks only for the bytes
                // still missing, so earlier header bytes are not overwritten.
                int bulkInResult = usbDevice.readBulkAt(containerHeader, alreadyReadCount, containerHeaderSize - alreadyReadCount, timeoutMillis);
                if (bulkInResult <= 0) {
                    KLog.warn("fillPtpContainerHeader \u4e2d\u65ad: already=" + alreadyReadCount + ", n=" + bulkInResult);
                    return alreadyReadCount;
                }
                alreadyReadCount += bulkInResult;
            }
            return alreadyReadCount;
        }

        /**
         * 同步执行普通 PTP 命令，在发送 Command/Data 阶段后轮询读取 Data/Response。
         *
         * @param ptpCommand 要执行的命令
         */
        public void handleCommandSync(PtpCommand ptpCommand) {

            // Commands read from the interrupt endpoint send nothing out. They wait 10 ms for one
            // packet, and when none arrives the method returns without a response.
            if (ptpCommand.isReadFromInterrupt()) {
                KLog.debug("handleCommandSync: " + ptpCommand.getClass().getSimpleName() + ", isReadFromInterrupt = true");
                // Allocated fresh on each call at the bulk-in packet size, not taken from
                // recvBufferSize.
                ByteBuffer interruptBuffer = ByteBuffer.allocate(usbDevice.getBulkInPacketSize());
                interruptBuffer.order(ByteOrder.LITTLE_ENDIAN);
                byte[] array = interruptBuffer.array();
                int read = usbDevice.readInterrupt(array, array.length, 10);
                if (read > 0) {
                    ptpCommand.readResponse(interruptBuffer, true);
                    return;
                }
            } else {
                // Resetting the position lets writeParams start at byte 0. The position afterwards
                // is the container length to send.
                cmdBuffer.position(0);
                ptpCommand.writeParams(cmdBuffer);
                int position = cmdBuffer.position();

                //下发Command容器，时间2秒
                int transferResult = usbDevice.writeBulk(cmdBuffer.array(), position, 2000);
                // A short write goes to handleFailure, which chooses the recovery by command type
                // and brand.
                if (transferResult < position) {
                    KLog.info(ptpCommand.getClass().getSimpleName() + ", bulkTransferResult = " + transferResult
                            + ",outLen = " + position);
                    handleFailure(ptpCommand, transferResult, position);
                    return;
                }

                if (ptpCommand.getDataOut()) {
                    KLog.debug(ptpCommand.getClass().getSimpleName() + ", \u6709\u6570\u636e\u53d1\u9001");
                    // The data phase overwrites cmdBuffer. This is safe only because the command
                    // container has already been written.
                    cmdBuffer.position(0);
                    ptpCommand.writeDataPhase(cmdBuffer);
                    position = cmdBuffer.position();
                    int bytesWritten = usbDevice.writeBulk(cmdBuffer.array(), position, 2000);
                    if (bytesWritten < position) {
                        KLog.error(String.format("Code DP %d %d", Integer.valueOf(bytesWritten), Integer.valueOf(position)));
                        reportUsbError(String.format("Code DP %d %d", Integer.valueOf(bytesWritten), Integer.valueOf(position)));
                        return;
                    }
                }

                // Each pass reads one container, first any data container and then the response.
                // The loop ends when getDataReceived() reports true, or on an error return or
                // break.
                while (true) {
                    if (ptpCommand.getDataReceived()) {
                        break;
                    }
                    recvBuffer.position(0);
                    long startMillis = System.currentTimeMillis();
                    long timeoutMillis = getTimeoutMillis(ptpCommand);
                    // This is the wait passed to each readBulk call, not a buffer size. After two
                    // zero-length reads in a row it drops to 500 ms.
                    int currentBufferSize = isSlowCommand(ptpCommand) ? 2000 : 1000;
                    int n = 0;
                    int consecutiveNegativeCount = 0;
                    int zeroCount = 0;
                    // Repeats until a read returns bytes. The deadline is checked before every
                    // read, so with the default 3000 ms and 1000 ms reads about three empty reads
                    // fit.
                    while (n <= 0) {
                        long elapsed = System.currentTimeMillis() - startMillis;
                        if (elapsed > timeoutMillis) {
                            KLog.error("\u6570\u636e\u8bfb\u53d6\u8d85\u65f6");
                            reportUsbError("\u6570\u636e\u8bfb\u53d6\u8d85\u65f6");
                            return;
                        }
                        // Only consecutive negative results are counted, because a zero read
                        // resets the count. More than 10 in a row returns without reporting an
                        // error.
                        if (n < 0) {
                            consecutiveNegativeCount++;
                            if (consecutiveNegativeCount > 10) {
                                KLog.error(ptpCommand.getClass().getSimpleName() + ", USB\u8fde\u7eed\u9519\u8bef\uff0c\u653e\u5f03\u91cd\u8bd5, consecutiveNegativeCount = " + consecutiveNegativeCount);
                                return;
                            }
                            KLog.debug(ptpCommand.getClass().getSimpleName() + ", USB\u5355\u6b21\u8d85\u65f6\uff0c\u7ee7\u7eed\u7b49\u5f85\u76f8\u673a\u54cd\u5e94, elapsed="
                                    + elapsed + "ms, retry=" + consecutiveNegativeCount);
                        } else {
                            consecutiveNegativeCount = 0;
                        }
                        if (zeroCount >= 2) {
                            currentBufferSize = 500;
                        }
                        n = usbDevice.readBulk(recvBuffer.array(), recvBufferSize, currentBufferSize);
                        if (n == 0) {
                            zeroCount++;
                        } else if (n > 0) {
                            consecutiveNegativeCount = 0;
                            zeroCount = 0;
                        }
                    }
                    // The first field of any PTP container is its total length including the
                    // 12-byte header. A value under 12 cannot be a valid container.
                    int unpack = recvBuffer.getInt();
                    if (unpack < 12) {
                        String lengthError = String.format("Code DL length= %d ,received= %d", unpack, n);
                        KLog.error(ptpCommand.getClass().getSimpleName() + ", " + lengthError);
                        reportUsbError(lengthError);
                        return;
                    }
                    // Grows dataBuffer to 1.5 times the container length, capped at
                    // Integer.MAX_VALUE - 8. For example, a 100000-byte container against a
                    // maxBufferSize of 65535 gives a 150000-byte buffer.
                    if (n < unpack && unpack > maxBufferSize) {
                        int newsize = (int) Math.min((long) Integer.MAX_VALUE - 8, (long) unpack * 3 / 2);
                        // A newsize below unpack can only come from the cap. The break leaves the
                        // outer loop without calling readResponse, after reportPtpError has
                        // cleared queues.
                        if (newsize < unpack || !StorageUtils.hasEnoughMemory(newsize)) {
                            KLog.error(ptpCommand.getClass().getSimpleName() + ", \u5185\u5b58\u4e0d\u8db3");

                            reportPtpError("\u5185\u5b58\u4e0d\u8db3\uff0c\u65e0\u6cd5\u5206\u914d\u7f13\u51b2\u533a", ptpCommand.getClass().getSimpleName());
                            break;
                        }
                        try {
                            dataBuffer = ByteBuffer.allocate(newsize);
                            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            maxBufferSize = newsize;
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            KLog.error(ptpCommand.getClass().getSimpleName() + ", " + e.getMessage());
                            reportPtpError("\u5185\u5b58\u4e0d\u8db3\uff0c\u65e0\u6cd5\u5206\u914d\u7f13\u51b2\u533a", ptpCommand.getClass().getSimpleName());

                            break;
                        }
                    }
                    dataBuffer.clear();
                    // Copies the first read, which includes the header, to the start of
                    // dataBuffer.
                    dataBuffer.put(recvBuffer.array(), 0, n);
                    // Later reads are appended at offset n with a 5000 ms wait. Zero-length reads
                    // just loop, and a negative read goes to handleFailure.
                    while (n < unpack) {
                        recvBuffer.position(0);
                        int readBulkLen = usbDevice.readBulk(recvBuffer.array(), recvBufferSize, 5000);
                        if (readBulkLen < 0) {
                            handleFailure(ptpCommand, readBulkLen, position);
                            return;
                        }
                        // Stops before any copy that would run past dataBuffer's capacity.
                        if (readBulkLen > dataBuffer.capacity() - n) {
                            String lengthError = String.format("Code DL length= %d ,received= %d", unpack, n + readBulkLen);
                            KLog.error(ptpCommand.getClass().getSimpleName() + ", " + lengthError);
                            reportUsbError(lengthError);
                            return;
                        }
                        System.arraycopy(recvBuffer.array(), 0, dataBuffer.array(), n, readBulkLen);
                        n += readBulkLen;
                    }

                    // rewind sets the position to 0 but leaves the limit at capacity, so
                    // readResponse gets trailing bytes too and must rely on the length field.
                    dataBuffer.rewind();
                    ptpCommand.readResponse(dataBuffer, true);
                }
            }
        }

        /**
         * 获取对象（照片）专用的发送/接收阶段逻辑，通过分块读取处理超大文件。
         *
         * @param ptpCommand 要执行的 GetObject 命令
         */
        public void handleDataTransfer(PtpCommand ptpCommand) {
            // The finally block clears both buffers on every exit path, including early returns
            // and exceptions.
            try {
                objCmdBuffer.position(0);
                ptpCommand.writeParams(objCmdBuffer);
                int outLen = objCmdBuffer.position();
                //下发操作码，10秒超时
                int transferResult = usbDevice.writeBulk(objCmdBuffer.array(), outLen, 10000);
                // Every later step runs only when the whole command container has been written.
                if (transferResult >= outLen) {
                    if (ptpCommand.getDataOut()) {
                        objCmdBuffer.position(0);
                        ptpCommand.writeDataPhase(objCmdBuffer);
                        outLen = objCmdBuffer.position();
                        //下发操作码,10秒超时
                        int bytesWritten = usbDevice.writeBulk(objCmdBuffer.array(), outLen, 10000);
                        if (bytesWritten < outLen) {
                            KLog.error(String.format("Code DP %d %d", Integer.valueOf(bytesWritten), Integer.valueOf(outLen)));
                            reportUsbError(String.format("Code DP %d %d", Integer.valueOf(bytesWritten), Integer.valueOf(outLen)));
                            return;
                        }
                    }
                    while (true) {
                        if (ptpCommand.getDataReceived()) {
                            // The failure counter resets only here, when a transfer through this
                            // chunked path completes.
                            consecutiveFailures = 0;
                            return;
                        }

                        headerBuffer.clear();

                        //读Header数据，时间10秒
                        int received = usbDevice.readBulk(headerBuffer.array(), recvBufferSize, 10000);
                        // Zero-length reads are retried with no count or deadline of their own.
                        while (received == 0) {
                            received = usbDevice.readBulk(headerBuffer.array(), recvBufferSize, 10000);
                        }
                        // Header 不足 12 字节时继续读取补齐
                        if (received > 0 && received < 12) {
                            received = fillContainerHeader(headerBuffer.array(), received, 10000);
                        }

                        // Reached with fewer than 12 header bytes, including a negative read
                        // result.
                        if (received < 12) {
                            GetObjectCommand goc = (GetObjectCommand) ptpCommand;
                            KLog.warn("GetObject \u5bb9\u5668\u5934\u4e0d\u8db312\u5b57\u8282: got=" + received
                                    + ", payloadComplete=" + goc.isReady());
                            headerBuffer.clear();
                            largeDataBuffer.clear();
                            // If the payload is already complete, a missing response container is
                            // treated as OK and the command is marked done.
                            if (goc.isReady()) {
                                // 载荷已完整，按 OK 响应（0x2001）处理
                                ptpCommand.setResponseCode(ResponseCodes.OK);
                                ptpCommand.setDataReceived(true);
                                KLog.warn("GetObject \u7f3a Response\uff0c\u4f46\u8f7d\u8377\u957f\u5ea6\u5df2\u5bf9\u9f50\uff0c\u89c6\u4e3a\u5b8c\u6210");
                                return;
                            }
                            goc.markFailed("\u5bb9\u5668\u5934\u4e0d\u5b8c\u6574\u4e14\u8f7d\u8377\u672a\u5bf9\u9f50");
                            handleFailure(ptpCommand, received, outLen);
                            return;
                        }

                        headerBuffer.position(0);
                        headerBuffer.limit(received);
                        // The length field gives the total container size, header included.
                        int packetSize = headerBuffer.getInt();
                        // largeDataBuffer 容量不足时扩展至 10MB
                        int MAX_BUFFER = 10 * 1024 * 1024;
                        // Grows only when the current capacity is below the smaller of the
                        // container length and 10 MiB, and then allocates exactly 10 MiB direct.
                        // For example, a 25,000,000-byte container gets a 10,485,760-byte buffer,
                        // while a 40,000-byte one keeps the 65535-byte buffer.
                        if (largeDataBuffer.capacity() < Math.min(packetSize, MAX_BUFFER)) {
                            if (!StorageUtils.hasEnoughMemory(MAX_BUFFER)) {
                                KLog.error(ptpCommand.getClass().getSimpleName() + " \u5185\u5b58\u4e0d\u8db3\uff0c\u65e0\u6cd5\u5206\u914d\u7f13\u51b2\u533a");

                                reportPtpError("\u5185\u5b58\u4e0d\u8db3\uff0c\u65e0\u6cd5\u5206\u914d\u7f13\u51b2\u533a", ptpCommand.getClass().getSimpleName());
                                break;
                            }
                            try {
                                largeDataBuffer = ByteBuffer.allocateDirect(MAX_BUFFER);
                                largeDataBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            } catch (OutOfMemoryError e) {
                                KLog.error(ptpCommand.getClass().getSimpleName() + " \u5185\u5b58\u4e0d\u8db3\uff0c\u65e0\u6cd5\u5206\u914d\u7f13\u51b2\u533a: " + e.getMessage());
                                reportPtpError("\u5185\u5b58\u4e0d\u8db3\uff0c\u65e0\u6cd5\u5206\u914d\u7f13\u51b2\u533a", ptpCommand.getClass().getSimpleName());
                                break;
                            }
                        }
                        largeDataBuffer.clear();
                        // The first delivery starts with the container header bytes, and toggle
                        // marks it as the first chunk.
                        largeDataBuffer.put(headerBuffer.array(), 0, received);
                        // 标记当前交付的是否为首块数据
                        boolean toggle = true;
                        while (received < packetSize) {
                            headerBuffer.position(0);
                            headerBuffer.limit(headerBuffer.capacity());
                            // Each read asks for the smaller of the bytes still missing and
                            // recvBufferSize.
                            int chunk = Math.min(packetSize - received, recvBufferSize);
                            headerBuffer.limit(chunk);
                            int readBulkLen = usbDevice.readBulk(headerBuffer.array(), chunk, 10000);
                            if (readBulkLen > 0) {
                                // When the next read would not fit, the buffered bytes are flipped
                                // and delivered with last set to false, and the buffer is reused.
                                // A 25 MB object through a 10 MiB buffer is delivered as two full
                                // chunks and then the rest.
                                if (largeDataBuffer.remaining() < readBulkLen) {
                                    // 剩余空间不足时先交付已读数据
                                    largeDataBuffer.flip();
                                    ptpCommand.readPacket(largeDataBuffer, toggle, packetSize, false);
                                    largeDataBuffer.clear();
                                    toggle = false;
                                }
                                largeDataBuffer.put(headerBuffer.array(), 0, readBulkLen);
                                received += readBulkLen;
                            } else {
                                ((GetObjectCommand) ptpCommand).markFailed("\u5206\u5757\u8bfb\u53d6\u4e2d\u65ad got=" + readBulkLen);
                                handleFailure(ptpCommand, readBulkLen, outLen);
                                return;
                            }
                        }
                        // The final delivery passes true. The outer loop then reads the next
                        // container, normally the response, until getDataReceived() is true.
                        largeDataBuffer.flip();
                        // finish when we've read all the data
                        ptpCommand.readPacket(largeDataBuffer, toggle, packetSize, true);
                    }
                } else {
                    // The command container itself was written short.
                    handleFailure(ptpCommand, transferResult, outLen);
                }
            } finally {
                headerBuffer.clear();
                largeDataBuffer.clear();
            }
        }

        /** GetObject 类命令连续失败计数 */
        public int consecutiveFailures = 0;

        /**
         * 处理 USB 读写失败，按命令类型记录并上报错误。
         *
         * <p>Sony 相机特殊处理；其他相机对 GetObject 类命令做失败计数。</p>
         *
         * @param ptpCommand 发生失败的命令
         * @param transferResult 传输返回结果
         * @param expectedLength 期望传输的字节数
         */
        public final void handleFailure(PtpCommand ptpCommand, int transferResult, int expectedLength) {
            // The sError text, with the command name, result and length, is logged on every path.
            String sError = String.format("command.name: %s, bulkTransferResult= %d, outLen= %d",
                    ptpCommand.getClass().getSimpleName(), transferResult,
                    expectedLength);

            KLog.warn(sError);
            // For SonyPhotoReceiver commands the channel is drained, errors from the drain are
            // only logged, and the device is shut down hard. The message depends on auto-upload
            // mode and the result and length pair. Execution then continues into the brand check
            // below.
            if ((ptpCommand instanceof SonyPhotoReceiver) ){
                try {
                    usbDevice.drainChannel(ptpCommand);
                } catch (Exception e) {
                    KLog.warn("SonyGetObjectCommand clearSessionChannel: " + e.getMessage());
                }

                shutdownHard();
                if(uploadRepository.isAutoUploadMode()) {
                    // In auto-upload mode, -1 on a 16-byte transfer gets its own message. Any
                    // other pair gets the generic one.
                    if ((transferResult == -1) && (expectedLength == 16)) {
                        reportUsbError("Couldn't open SONY CAMERA!\u7d22\u5c3c\u76f8\u673a\uff1a\u7167\u7247\u6b63\u5728\u540c\u6b65\u4e2d\uff0c\u8fd9\u65f6\u5728\u4efb\u52a1\u754c\u9762\u5220\u9664\u4e86App");
                    } else {
                        reportUsbError("Couldn't open SONY CAMERA!-1");
                    }
                }else{
                    if (transferResult == -1 && expectedLength == 12) {
                        reportUsbError("1.\u7d22\u5c3c\u76f8\u673a\u5173\u673a\uff1b2.\u5176\u4ed6\u76f8\u673a\u53ef\u80fd\u5df2\u5173\u95ed/\u65ad\u5f00\u8fde\u63a5/\u5728\u4efb\u52a1\u754c\u9762\u5220\u9664\u4e86App");
                    } else {
                        KLog.error(String.format("Code CP bulkOutput= %d ,outLen= %d", transferResult, expectedLength));
                        reportUsbError(String.format("Code CP bulkOutput= %d ,outLen= %d", transferResult, expectedLength));
                    }
                }

                KLog.error("\u62a5\u9519\u4e86");
            }

            // Non-Sony cameras
            if (uploadRepository.getCameraBrand() != CameraBrand.SONY) {
                // GetObject and GetRating failures only drain the channel and count, until the
                // third one without a successful transfer in between escalates to
                // handleTransferError.
                if (ptpCommand instanceof GetObjectCommand || ptpCommand instanceof GetRatingCommand) {
                    usbDevice.drainChannel(ptpCommand);
                    consecutiveFailures++;
                    KLog.warn("GetObject\u7c7b\u8fde\u7eed\u5931\u8d25\u6b21\u6570: " + consecutiveFailures + " cmd=" + ptpCommand.getClass().getSimpleName());
                    if (consecutiveFailures >= 3) {
                        KLog.error("GetObject\u7c7b\u8fde\u7eed\u5931\u8d25\u8fbe\u5230\u4e0a\u9650\uff0c\u5c1d\u8bd5\u6062\u590dUSB\u4f1a\u8bdd");
                        handleTransferError(ptpCommand, transferResult, expectedLength);
                    }
                } else {
                    // Any other command escalates at once, after the drain.
                    usbDevice.drainChannel(ptpCommand);
                    handleTransferError(ptpCommand, transferResult, expectedLength);
                }
            } else {

                // For CameraBrand.SONY the photo name is added when the command has a handler, and
                // the text is passed to the helper.
                if (ptpCommand.getHandler() != 0) {
                    String usbError =
                            sError + ",photo.name: " + UploadPipeline.getInstance3().getPhotoInfo(ptpCommand.getHandler()).getImageName();
                    UmengHelper.checkAgreement(usbError);
                    KLog.warn(usbError);
                }
                // Session commands in auto-upload mode get their own messages. This branch reports
                // errors but never calls shutdownHard.
                if (uploadRepository.getCameraBrand() == CameraBrand.SONY && uploadRepository.isAutoUploadMode() && isSessionCommand(ptpCommand.getClass().getSimpleName())) {
                    if ((transferResult == -1) && (expectedLength == 16)) {
                        KLog.error("Couldn't open SONY CAMERA!\u7d22\u5c3c\u76f8\u673a\uff1a\u7167\u7247\u6b63\u5728\u540c\u6b65\u4e2d\uff0c\u8fd9\u65f6\u5728\u4efb\u52a1\u754c\u9762\u5220\u9664\u4e86App");
                        reportUsbError("Couldn't open SONY CAMERA!\u7d22\u5c3c\u76f8\u673a\uff1a\u7167\u7247\u6b63\u5728\u540c\u6b65\u4e2d\uff0c\u8fd9\u65f6\u5728\u4efb\u52a1\u754c\u9762\u5220\u9664\u4e86App");
                    } else {
                        KLog.error("Couldn't open SONY CAMERA!-1");
                        reportUsbError("Couldn't open SONY CAMERA!-1");
                    }
                } else if (transferResult == -1 && expectedLength == 12) {
                    KLog.error("1.\u7d22\u5c3c\u76f8\u673a\u5173\u673a\uff1b2.\u5176\u4ed6\u76f8\u673a\u53ef\u80fd\u5df2\u5173\u95ed/\u65ad\u5f00\u8fde\u63a5/\u5728\u4efb\u52a1\u754c\u9762\u5220\u9664\u4e86App");
                    reportUsbError("1.\u7d22\u5c3c\u76f8\u673a\u5173\u673a\uff1b2.\u5176\u4ed6\u76f8\u673a\u53ef\u80fd\u5df2\u5173\u95ed/\u65ad\u5f00\u8fde\u63a5/\u5728\u4efb\u52a1\u754c\u9762\u5220\u9664\u4e86App");
                } else {
                    KLog.error(String.format("Code CP bulkOutput= %d ,outLen= %d", transferResult, expectedLength));
                    reportUsbError(String.format("Code CP bulkOutput= %d ,outLen= %d", transferResult, expectedLength));
                }
                KLog.error("\u62a5\u9519\u4e86");
            }

        }

        /**
         * 判断命令名称是否属于会话类命令。
         *
         * @param commandName 命令类名
         * @return 属于会话类命令时返回 true
         */
        public final boolean isSessionCommand(String commandName) {
            // Compares simple class names, so a subclass with a different name does not match.
            return commandName.equals(OpenSessionCommand.class.getSimpleName()) ||
                    commandName.equals(SonyOpenSessionAction.class.getSimpleName()) ||
                    commandName.equals(SonyPcModeCommand.class.getSimpleName()) ||
                    commandName.equals(SonyHostModeCommand.class.getSimpleName()) ||
                    commandName.equals(SonyExtendedEventInfoCommand.class.getSimpleName()) ||
                    commandName.equals(SonyPcModeAltCommand.class.getSimpleName()) ||
                    commandName.equals(GetDeviceInfoCommand.class.getSimpleName());
        }

        /**
         * 依次从各队列取命令：高优先 → 普通 → 控制 → 一键上传 → 检索 → 优先级 → 下载。
         */
        public final PtpAction pollNextCommand() {
            // Lower queues are served only when every queue before them is empty. When all are
            // empty it returns null, and run() goes straight to its next loop.
            PtpAction ptpCommand = highQueue.poll();
            if (ptpCommand != null) return ptpCommand;
            ptpCommand = normalQueue.poll();
            if (ptpCommand != null) return ptpCommand;
            ptpCommand = controlQueue.poll();
            if (ptpCommand != null) return ptpCommand;
            ptpCommand = oneClickQueue.poll();
            if (ptpCommand != null) return ptpCommand;
            ptpCommand = retrieveQueue.poll();
            if (ptpCommand != null) return ptpCommand;
            ptpCommand = priorityQueue.poll();
            if (ptpCommand != null) return ptpCommand;
            ptpCommand = downloadQueue.poll();
            if (ptpCommand != null) return ptpCommand;
            return null;
        }

        /**
         * 获取命令接收响应的总超时时间（毫秒）。
         *
         * @param ptpCommand 要发送的命令
         * @return 用于接收响应等待的超时时间（毫秒）
         */
        public final long getTimeoutMillis(PtpCommand ptpCommand) {
            // GetObjectHandles gets the longest timeout
            if (ptpCommand instanceof GetObjectHandlesCommand) {
                // Checked before isSlowCommand, so GetObjectHandles always gets 15000 ms.
                return 15000;
            }

            if (isSlowCommand(ptpCommand)) {
                return 10000;
            }
            return 3000;
        }

        @Override
        public void run() {
            // Exits when stopped is set or when the USB connection is found closed.
            while (!stopped) {
                // USB 连接断开后退出循环
                if (!usbDevice.isOpen()) {
                    KLog.warn("USB\u8fde\u63a5\u5df2\u5173\u95ed\uff0c\u505c\u6b62WorkerThread\u8f6e\u8be2");
                    stopped = true;
                    break;
                }
                // pollDevice runs at most about once per second, and an iteration that polls does
                // not take a command.
                if (lastPollTime + 1000 < System.currentTimeMillis()) {
                    lastPollTime = System.currentTimeMillis();
                    pollDevice();
                    continue;
                }

                PtpAction ptpCommand = pollNextCommand();
                if (ptpCommand != null) {
                    try {
                        // Exceptions from a command are logged, and the loop goes on to the next
                        // command.
                        ptpCommand.execute(this);
                    } catch (Exception e) {
                        KLog.error(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Callback for running PTP commands on the worker thread.
     */
    public interface CommandRunner {
        /**
         * Run a PTP command.
         */
        void runCommand(PtpCommand ptpCommand);
    }
}
