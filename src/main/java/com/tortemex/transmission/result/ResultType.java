/*
 * Outcomes a TaskResult carries for progress queries, single blocks and whole files.
 */
package com.tortemex.transmission.result;

/**
 * 任务结果类型.
 * 
 *
 */
public enum ResultType {
	QUERY_SUCCESS,
	QUERY_FAIL,
	BLOCK_SUCCESS,
	BLOCK_FAIL,
	FILE_SUCCESS
}
