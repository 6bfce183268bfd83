/*
 * Uploads queued blocks one at a time. uploadBlock takes the lowest-id BlockTask from TaskStore,
 * copies that slice of the source file into a cache file, hashes the copy with FileDigest as the
 * block id, and posts it with the task metadata as multipart form data. BlockUploadHandler then
 * deletes the copy and calls uploadBlock again, so the blocks of every queued upload go out in id
 * order until the store is empty or a block fails.
 */
package com.tortemex.transmission.task;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.tortemex.transmission.result.ResultListener;
import com.tortemex.transmission.result.ResultType;
import com.tortemex.transmission.result.TaskResult;
import com.tortemex.transmission.store.TaskStore;
import com.tortemex.transmission.util.FileDigest;
import com.tortemex.transmission.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BlockUploader {

	/**
	 * Static, so every uploader instance shares one client.
	 */
	private static com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

	/**
	 * 上传文件分块，成功取决于HTTP响应.
	 * @param context 上下文
	 * @param listener 任务状态结果监听器
	 */
	public void uploadBlock(Context context, ResultListener listener){

		TaskStore store = TaskStore.getInstance(context);
		// pollFirst has already removed this block from the store, so a failure below does not put
		// it back.
		BlockTask blockTask = store.pollFirst();

		if(blockTask != null){
			UploadTask uploadTask = blockTask.getUploadTask();
			int blockIndex = blockTask.getBlockIndex();
			long blockSize = uploadTask.getBlockSize();
			File blockFile = null;

			String blockId = null;
			RequestParams params = new RequestParams();
			try {
				blockFile = writeBlockFile(context, uploadTask.getFilePath(), blockSize, blockIndex);
				blockId = FileDigest.digest(blockFile);
				params.put("fileId", uploadTask.getFileId());
				params.put("appId", uploadTask.getAppId());
				params.put("blockIndex", Integer.toString(blockIndex));
				params.put("successCb", uploadTask.getSuccessCb());
				params.put("storePath", uploadTask.getStorePath());
				params.put("bizId", uploadTask.getBizId());
				params.put("blockContent", blockFile);
				params.put("blockId", blockId);
				params.put("blockCount", Integer.toString(uploadTask.getBlockCount()));
			} catch (IOException e) {
				Log.e("transmission_sdk", "文件分块失败." + e + ",bizId=" + uploadTask.getBizId() + ",blockIndex=" + blockIndex);
				TaskResult result = new TaskResult("文件分块失败。" + e.getMessage(),uploadTask, ResultType.BLOCK_FAIL);
				listener.onResult(result);
				// The listener hears BLOCK_FAIL, the quota is returned and no further block is
				// started.
				QuotaManager.getInstance().returnQuota();
				return;
			}

			// When StringUtil.isEmpty reports the upload host empty, the base URL comes from the
			// tortemex.server system property or its built-in default; either way /upload is
			// appended.
			String uploadUrl = StringUtil.isEmpty(uploadTask.getUploadHost()) ? System.getProperty("tortemex.server", "http://transmission.example") + "/upload" : uploadTask.getUploadHost()+"/upload";
			this.client.post(uploadUrl, params,
					new BlockUploadHandler(this,uploadTask,listener,blockIndex,blockFile,context));
		}
	}

	private File writeBlockFile(Context context, String filePath, long blockSize, int blockIndex) throws IOException{

		File sourceFile = new File(filePath);
		// Cached as blockIndex_pathhash_name in the app files directory, so that files of the same
		// name in other folders don't share it; an existing copy is overwritten.
		File cacheBlockFile = new File(context.getFilesDir(), blockIndex + "_"
				+ Integer.toHexString(sourceFile.getAbsolutePath().hashCode()) + "_" + sourceFile.getName());
		if(!cacheBlockFile.exists()){
			cacheBlockFile.createNewFile();
		}
		
		RandomAccessFile sourceRaf = new RandomAccessFile(sourceFile, "r");
		FileOutputStream cacheFos = new FileOutputStream(cacheBlockFile);
		byte[] buf = null;
		// Example with a 5 MiB file and 2 MiB blocks: block 2 has 5 > 4 MiB, so it is full, 2 MiB
		// read from offset 2 MiB; block 3 has 5 <= 6 MiB, so it is the last, 5 - 4 = 1 MiB read
		// from offset 4 MiB.
		boolean isLastBlock = sourceFile.length() <= blockIndex * blockSize;
		sourceRaf.seek((blockIndex - 1) * blockSize);
		if (isLastBlock) {
			buf = new byte[(int) (sourceFile.length() - (blockIndex - 1)
					* blockSize)];
		} else {
			buf = new byte[(int) blockSize];
		}

		sourceRaf.read(buf, 0, buf.length);
		cacheFos.write(buf, 0, buf.length);
		
		cacheFos.close();
		sourceRaf.close();
		return cacheBlockFile;
	}

	/**
	 * Called by BlockUploadHandler after a successful response; a file that is already gone is
	 * ignored.
	 */
	final void deleteFile(File blockFile){
		if(blockFile.exists()){
			blockFile.delete();
		}
	}
}
