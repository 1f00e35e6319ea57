/*
 * Uploads a local file to a server through a socket client and reports the outcome to a listener
 * on the UI thread. The upload runs in this order: connect, ask for server time, send a verify
 * command, stream the file as 8192-byte packets, then read one upload reply carrying a URL. The
 * verify command carries the IDs, file extension, file length and an MD5 built from the server
 * time. run calls upload and reports success itself, while upload reports each failure on its own.
 * The upload file and socket client must be set before running, and the context must be an
 * Activity because both callbacks cast it.
 */
package com.galbevel.sdk.gcloud;

import android.app.Activity;
import android.content.Context;

import com.galbevel.sdk.gcloud.listener.IUploaderListener;
import com.galbevel.sdk.net.GSocketClient;
import com.galbevel.sdk.net.protocol.GReqServerTimeCmd;
import com.galbevel.sdk.net.protocol.GReqServerUploadCmd;
import com.galbevel.sdk.net.protocol.GReqServerVerifyCmd;
import com.galbevel.sdk.net.protocol.GRtnServerTimeCmd;
import com.galbevel.sdk.net.protocol.GRtnServerUploadCmd;
import com.galbevel.sdk.net.protocol.GRtnServerVerifyCmd;
import com.galbevel.sdk.utils.GByteUtils;
import com.galbevel.sdk.utils.GFileUtils;
import com.galbevel.sdk.utils.GMD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class GUploader implements Runnable {
    /**
     * Bytes per upload packet, also the size of the reused read buffer; it must fit the short
     * length field sent with each packet.
     */
    private static final int CHUNK_SIZE = 8192;
    /**
     * Packet count for the current file, ceil(length / CHUNK_SIZE): 20000 bytes gives 2 full
     * chunks plus 1 partial, so 3.
     */
    private int nChunkCount = 0;
    private File file = null;
    /**
     * Kept as a field so the finally block in upload can close it on every exit path.
     */
    private FileInputStream fileInputStream = null;
    protected long UID = 0;
    protected int GID = 0;
    protected int ZID = 0;
    protected String uploadFileName;
    protected String urlFileName;
    protected String fileExt;
    protected String url;
    protected Context context;
    protected IUploaderListener listener = null;
    protected GSocketClient socketClient = null;

    public GUploader(Context context, long uid, int gameid, int zoneid) {
        this.context = context;
        this.UID = uid;
        this.GID = gameid;
        this.ZID = zoneid;
    }

    /**
     * Must be called before upload, since upload reads fileExt via toCharArray and opens the file
     * from this path.
     */
    public void setUploadFile(String fileName) {
        this.uploadFileName = fileName;

        this.fileExt = GFileUtils.getFileExtension(uploadFileName);
    }

    public void setListener(IUploaderListener listener) {
        this.listener = listener;
    }

    public void setSocketClient(GSocketClient client) {
        this.socketClient = client;
    }

    /**
     * Copies the listener into a local first, so a later setListener call does not change which
     * listener the posted callback reaches.
     */
    protected void onSuccess(final String file, final String url) {
        final IUploaderListener currentListener = this.listener;
        if (currentListener == null) {
            return;
        }
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentListener.onSuccess(file, url);
            }
        });
    }

    /**
     * Posts the failure to the UI thread; upload calls it once per failing step, with the step's
     * message and the client's string form.
     */
    protected void onFailed(final String file, final String error) {
        final IUploaderListener currentListener = this.listener;
        if (currentListener == null) {
            return;
        }
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentListener.onFailed(file, error);
            }
        });
    }

    /**
     * Returns true only when the server's upload reply succeeds; every failing step calls onFailed
     * and returns false, and the socket is closed in all cases by the finally block.
     */
    protected boolean upload() {

        if (this.socketClient == null) {
            GCloudLog.e("socketClient is null");
            return false;
        }
        
        GCloudLog.d("---------------------连接上传服务器---------------------");
        try {
        	if (this.socketClient.connect()) {	// 连接成功

        		// 获取服务器时间
        		GReqServerTimeCmd reqTimeCmd = new GReqServerTimeCmd(20160531);
        		this.socketClient.sendCmd(reqTimeCmd);
        		GRtnServerTimeCmd rtnTimeCmd = new GRtnServerTimeCmd();
        		this.socketClient.receiveCmd(rtnTimeCmd);
        		
        		if (rtnTimeCmd.isSuccess()) {
        			// 组包接口校验
        			long tick = rtnTimeCmd.getServerTime() / 30L;
        			String strTemp = "" + tick + UID + ZID + tick;
        			strTemp = GMD5Utils.stringToMD5(strTemp);
        			file = new File(uploadFileName);
            		// The file length is narrowed to int; it is sent in the verify command and
            		// drives the chunk arithmetic below.
            		int voiceLength = (int) file.length();
            		GReqServerVerifyCmd reqVerifyCmd = new GReqServerVerifyCmd(UID, GID, ZID, fileExt.toCharArray(), voiceLength, strTemp.toCharArray());
            		this.socketClient.sendCmd(reqVerifyCmd);
            		GRtnServerVerifyCmd rtnVerifyCmd = new GRtnServerVerifyCmd();
            		this.socketClient.receiveCmd(rtnVerifyCmd);
            		
            		if(rtnVerifyCmd.isSuccess()) {	// 服务器校验成功，上传文件
            			GCloudLog.d("---------------------服务器连接成功---------------------");
            			// 发送录音数据包
                        GCloudLog.d("---------------------开始发送录音---------------------");
                        fileInputStream = new FileInputStream(file);
                        GCloudLog.d("voiceLength = " + voiceLength);
                        // A zero-length file gets 0 chunks, so no packets are sent and the method
                        // still waits for the upload reply.
                        if (voiceLength > 0) {
                        	nChunkCount = voiceLength / GUploader.CHUNK_SIZE;
                        }
                        // Adds one packet for any leftover bytes: 16384 bytes stays at 2 packets,
                        // 16385 becomes 3.
                        if (voiceLength % GUploader.CHUNK_SIZE != 0) {
                        	nChunkCount++;
                        }
                        byte[] readBuffer = new byte[GUploader.CHUNK_SIZE];
                        for (int i = 0; i < nChunkCount; ++i) {
                        	int nChunkSize;
                        	if (i + 1 == nChunkCount) {
                        		// The last packet carries only the remainder: 20000 bytes over 3
                        		// packets gives 20000 - 2*8192 = 3616.
                        		nChunkSize = voiceLength - (nChunkCount - 1) * GUploader.CHUNK_SIZE;
                        	} else {
                        		nChunkSize = GUploader.CHUNK_SIZE;
                        	}
                        	byte[] sendBuffer = new byte[nChunkSize];
                        	int offset = 0;
                        	int remaining = nChunkSize;
                        	// Loops because a read may return fewer bytes than asked; offset
                        	// advances within readBuffer so the chunk is filled from index 0.
                        	while (remaining > 0) {
                        		try {
									int read = fileInputStream.read(readBuffer, offset, remaining);
									offset += read;
									remaining -= read;
								} catch (Exception e) {
									e.printStackTrace();
									this.onFailed(this.uploadFileName, "上传读取文件失败," +  socketClient.toString());
									return false;
								}
                        	}
                        	// Copies only this chunk's byte count, so the last packet is not
                        	// padded with stale bytes left from the previous chunk.
                        	System.arraycopy(readBuffer, 0, sendBuffer, 0, sendBuffer.length);
                        	GCloudLog.i("第"+ (i + 1) + "次上传，本次上传的数据长度为" + sendBuffer.length);
                        	// 数据包类型：3 仅一包，2 末包，1 首包，0 中间包
                        	int cmdType;
                        	// The one-packet case is tested first, so a single chunk is typed 3
                        	// rather than 2 (last) or 1 (first).
                        	if (1 == nChunkCount) {
                        		GCloudLog.i("只发一个数据包");
                        		cmdType = 3;
                        	} else if (i + 1 == nChunkCount) {
                        		GCloudLog.i("最后一个数据包");
                        		cmdType = 2;
                        	} else if (0 == i) {
                        		GCloudLog.i("第一个数据包");
                        		cmdType = 1;
                        	} else {
                        		GCloudLog.i("中间数据包");
                        		cmdType = 0;
                        	}
                        	// The chunk length is sent as a short and the bytes as chars converted
                        	// by GByteUtils.
                        	GReqServerUploadCmd reqUploadCmd = new GReqServerUploadCmd((short) sendBuffer.length, (byte) cmdType, GByteUtils.bytesToChars(sendBuffer));
                        	this.socketClient.sendCmd(reqUploadCmd);
                        }
                        
                        GCloudLog.d("数据传输完毕，准备接收返回数据");
                        // The server answers once, after all packets, with the stored file's URL.
                        GRtnServerUploadCmd rtnUploadCmd = new GRtnServerUploadCmd();
                        this.socketClient.receiveCmd(rtnUploadCmd);
                        if (rtnUploadCmd.isSuccess()) {
                        	GCloudLog.d("数据传输完毕,返回成功");
                        	this.url = rtnUploadCmd.getUrl();
                        	GCloudLog.d("服务器返回的url：" + url);
                        	// 上传结束，关闭资源
                        	if (fileInputStream != null) {
                				fileInputStream.close();
                				fileInputStream = null;
                			}
                			file = null;
                			GCloudLog.d("---------------------上传成功---------------------");
                			return true;
                        } else {
                        	this.onFailed(this.uploadFileName, "上传服务器上传文件返回失败," +  socketClient.toString());
                        	GCloudLog.e("---------------------上传服务器上传文件返回失败---------------------");
                        	return false;
                        }
            		} else {
            			this.onFailed(this.uploadFileName, "上传服务器验证失败," +  socketClient.toString());
            			GCloudLog.e("---------------------上传服务器验证失败---------------------");
            			return false;
            		}
        		} else {
        			this.onFailed(this.uploadFileName, "上传服务器获取服务器时间失败," +  socketClient.toString());
        			GCloudLog.e("---------------------上传服务器获取服务器时间失败---------------------");
        			return false;
        		}
        	} else {
        		this.onFailed(this.uploadFileName, "连接服务器失败," +  socketClient.toString());
        	}
        } catch (SocketTimeoutException e) {
            this.onFailed(this.uploadFileName, "上传服务器SocketTimeoutException," +  socketClient.toString());
            GCloudLog.e("GCloudUpload SocketTimeoutException", e);
            return false;
        } catch (Exception e) {
            this.onFailed(this.uploadFileName, "上传服务器GCloudUpload Exception," +  socketClient.toString());
            GCloudLog.e("GCloudUpload Exception", e);
            return false;
        } finally {
        	try {
        		if (fileInputStream != null) {
                    fileInputStream.close();
                    fileInputStream = null;
        		}
        	} catch (IOException e) {
        		GCloudLog.e("GCloudUpload文件读取流关闭异常！");
        	}
        	if (this.socketClient != null) {
        		try {
                    this.socketClient.close();
        		} catch (IOException e) {
        			GCloudLog.e("GCloudUpload socketClient close关闭异常！");
        		}
            }
		}
		// Reached only when connect returns false, after onFailed has already been posted.
		return false;
    }

    @Override
    public void run() {
        // Only success is reported here, because every failure was already passed to onFailed
        // inside upload.
        boolean bResult = upload();
        if (bResult) {
            this.onSuccess(this.uploadFileName, this.url);
        }
    }
}
