/*
 * Describes one file upload and asks the server which of its blocks are still missing. The
 * constructor checks the file, computes how many blockSize pieces it needs and derives fileId from
 * the file digest and that count. query posts the task identifiers to the query endpoint, and
 * QueryHandler then uses splitBlocks to turn the returned status into BlockTasks. The @Expose
 * fields are what Gson stores inside each queued BlockTask; the HTTP client is not among them.
 */
package com.tortemex.transmission.task;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.tortemex.transmission.result.ResultListener;
import com.tortemex.transmission.util.FileDigest;
import com.tortemex.transmission.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传任务类.
 * 
 *
 */
public class UploadTask {
    @com.google.gson.annotations.Expose
    private String filePath = null;
    @com.google.gson.annotations.Expose
    private String appId = null;
    @com.google.gson.annotations.Expose
    String bizId = null;
    @com.google.gson.annotations.Expose
    private String successCb = null;
    @com.google.gson.annotations.Expose
    private String storePath = null;
    /**
     * Holds the block size passed to the constructor; getBlockSize returns it and BlockUploader
     * uses it for offsets.
     */
    @com.google.gson.annotations.Expose
    private long fileSize = 0;
    @com.google.gson.annotations.Expose
    private String fileId = null;
    /**
     * Compared by BlockTask.equals to decide whether two blocks belong to the same upload.
     */
    @com.google.gson.annotations.Expose
    private String uniqueKey = null; //appId+"_"+bizId
    /**
     * Package-visible, like bizId, so QueryHandler reads it directly.
     */
    @com.google.gson.annotations.Expose
    int blockCount = 0;
    @com.google.gson.annotations.Expose
    private String uploadHost = null;

    /**
     * Not exposed, so tasks restored from TaskStore have no client; block uploads go through the
     * static client of BlockUploader instead.
     */
    private com.loopj.android.http.AsyncHttpClient client;

    /**
     *构造上传任务.
     * @param filePath 文件路径.
     * @param blockSize 期望分割的文件块大小.
     * @param appId 业务ID.
     * @param bizId 业务唯一标识.
     * @param successCb 文件上传成功回调地址.
     * @param storePath 文件存储目录.
     * @param uploadHost 上传路径.
     */
    public UploadTask(String filePath, long blockSize, String appId, String bizId, String successCb, String storePath, String uploadHost) {
        // Rejects an empty path or a missing file; computeBlockCount below also rejects a file of
        // length 0.
        if (StringUtil.isEmpty(filePath))
            throw new IllegalArgumentException("file不允许为空");
        File file = new File(filePath);
        if (!file.exists()) {
            throw new IllegalArgumentException("file对应的文件不存在");
        }

        this.filePath = filePath;
        this.appId = appId;
        this.bizId = bizId;
        this.successCb = successCb;
        this.storePath = storePath;
        this.fileSize = blockSize;
        this.client = new com.loopj.android.http.AsyncHttpClient();
        this.uploadHost = uploadHost;

        uniqueKey = appId + "_" + bizId;
        blockCount = (int) computeBlockCount(filePath, blockSize);
        // Including blockCount means the same file split with another block size gets another
        // fileId.
        fileId = FileDigest.digest(file) + "_" + blockCount;
    }

    /**
     *构造上传任务.
     * @param filePath 文件路径.
     * @param blockSize 期望分割的文件块大小.
     * @param appId 业务ID.
     * @param bizId 业务唯一标识.
     * @param successCb 文件上传成功回调地址.
     * @param storePath 文件存储目录.
     */
    public UploadTask(String filePath, long blockSize, String appId, String bizId, String successCb, String storePath) {
        // Passes null as uploadHost.
        this(filePath, blockSize, appId, bizId, successCb, storePath, null);
    }

    /**
     * 查询任务进度.
     * @param listener 任务结果监听器.
     * @param context 上下文.
     */
    public void query(ResultListener listener, Context context) {

        // storePath is not sent with the query; BlockUploader sends it with each block.
        RequestParams requestParams = new RequestParams();
        requestParams.put("fileId", fileId);
        requestParams.put("appId", appId);
        requestParams.put("blockCount", Integer.toString(blockCount));
        requestParams.put("bizId", bizId);
        requestParams.put("successCb", successCb);
        String queryUrl = StringUtil.isEmpty(uploadHost) ? System.getProperty("tortemex.server", "http://transmission.example") + "/query" : uploadHost+"/query";
        client.post(queryUrl, requestParams, new QueryHandler(this,listener,context));
    }

    @Override
    public String toString() {
        return "UploadTask{" +
                "file='" + filePath + '\'' +
                ", blockCount=" + blockCount +
                ", appId='" + appId + '\'' +
                ", bizId='" + bizId + '\'' +
                ", successCb='" + successCb + '\'' +
                ", storePath='" + storePath + '\'' +
                '}';
    }

    /**
     * 根据查询的分块状态，拆分任务.
     * @param blockStatus HTTP服务器返回的文件块状态
     * @return 切割好的任务清单
     */
    final List<BlockTask> splitBlocks(String blockStatus){

        List<BlockTask> blocks = new ArrayList<BlockTask>();
        char[] statusChars = blockStatus.toCharArray();
        // Starts at 1 because block indexes are 1-based, so the first status character never
        // yields a block; for a status whose characters 1 to 3 are '0', '1', '0', blocks 1 and 3
        // are created.
        for(int i = 1;i<statusChars.length;i++)
        {
            if(statusChars[i] == '0')
            {
                // The id is the current time in milliseconds with the index appended as digits;
                // TaskComparator sorts by that number, so within one call ids grow with the index.
                blocks.add(new BlockTask(System.currentTimeMillis() + "" +i,this,i));
            }
        }
        return blocks;
    }

    /**
     * 计算文件应该切割的块数目.
     * @param filePath 文件路径.
     * @param blockSize 期望切割的文件块大小.
     * @return 根据上述两个参数计算得到的文件应该切割的块数目.
     */
    private long computeBlockCount(String filePath, long blockSize) {
        File file = new File(filePath);
        long totalLen = file.length();
        if (totalLen <= 0)
            throw new IllegalArgumentException("文件长度为0");
        long blockCount = 0;
        // Rounds up: 5 MiB with 2 MiB blocks gives 2 + 1 = 3 blocks, while 4 MiB gives exactly 2.
        // A blockSize of 0 throws ArithmeticException.
        if (totalLen % blockSize > 0) {
            blockCount = (totalLen / blockSize) + 1;
        } else {
            blockCount = totalLen / blockSize;
        }
        return blockCount;
    }

    public String getUniqueKey() {return uniqueKey;}

    public String getFilePath() {
        return filePath;
    }

    public String getAppId() {
        return appId;
    }

    public String getBizId() {
        return bizId;
    }

    public String getSuccessCb() {
        return successCb;
    }

    public String getStorePath() {
        return storePath;
    }

    public long getBlockSize() {
        return fileSize;
    }

    public String getFileId() {
        return fileId;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public String getUploadHost() {
        return uploadHost;
    }
    
}
