/*
 * Reads the per-block upload status string sent by the server and answers two questions: whether
 * every block is uploaded, and what share is done.
 */
package com.tortemex.transmission.util;

/**
 * 读取服务器返回的文件块状态串.
 * 与 UploadTask.splitBlocks 的读法相同：第 0 位不用，第 i 位表示第 i 块，'1' 为已上传，'0' 为待上传.
 */
public class BlockStatus {

	/**
	 * 第 1 到 blockCount 位是否都为 '1'.
	 * @param status 文件块状态串.
	 * @param blockCount 文件块数目.
	 * @return 全部上传完成时为 true.
	 */
	public static boolean isComplete(String status, int blockCount) {
		// A string too short to cover every block counts as incomplete. For example, "0110" with 3
		// blocks checks positions 1 to 3, finds '0' at position 3 and returns false.
		if (status.length() < blockCount + 1) {
			return false;
		}
		for (int i = 1; i <= blockCount; i++) {
			if (status.charAt(i) != '1') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 已上传的块所占比例：第 1 位到末尾中 '1' 的个数除以位数，0 到 1；没有块时为 0.
	 * @param status 文件块状态串.
	 * @return 上传进度.
	 */
	public static double progress(String status) {
		int total = status.length() - 1;
		if (total <= 0) {
			return 0;
		}
		int uploaded = 0;
		for (int i = 1; i < status.length(); i++) {
			if (status.charAt(i) == '1') {
				uploaded++;
			}
		}
		// For example, "0110" has 3 positions after the unused first one, and 2 of them are '1',
		// so the progress is 2/3.
		return (double) uploaded / total;
	}
}
