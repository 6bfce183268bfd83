/*
 * A process-wide counter that caps concurrent block uploads at three. It is shared through one
 * instance whose methods are synchronized, so borrows and returns from different threads keep the
 * count consistent.
 */
package com.tortemex.transmission.task;

/**
 * 上传配额管理类：限制同时进行的分块上传数目.
 * QueryHandler 借到配额才开始上传，每个分块上传的结果（成功、失败或分块出错）归还一个配额.
 */
public class QuotaManager {

	/**
	 * 同时进行的分块上传的上限.
	 */
	private static final int MAX_QUOTA = 3;

	private static final QuotaManager instance = new QuotaManager();

	/**
	 * 已借出的配额数.
	 */
	private int activeCount = 0;

	private QuotaManager() {
	}

	public static QuotaManager getInstance() {
		return instance;
	}

	/**
	 * 借一个配额.
	 * @return 借到时为借出后的配额数（1 到上限），没有空闲配额时为 -1.
	 */
	public synchronized int borrowQuota() {
		// For example, three borrows return 1, 2 and 3, and a fourth returns -1 until one is
		// returned.
		if (activeCount >= MAX_QUOTA) {
			return -1;
		}
		activeCount++;
		return activeCount;
	}

	/**
	 * 归还一个配额；没有借出的配额时不变.
	 * @return 归还后仍借出的配额数.
	 */
	public synchronized int returnQuota() {
		// Extra returns are ignored, so the count never drops below zero.
		if (activeCount > 0) {
			activeCount--;
		}
		return activeCount;
	}
}
