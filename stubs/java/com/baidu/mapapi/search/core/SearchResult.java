// Stand-in for the Baidu map SDK's SearchResult (not served here): base of search answers.
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Only two codes exist here, unlike the SDK, whose ERRORNO also names network and other
     * failures.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    /** 检索结果状态 */
    public ERRORNO error;
}
