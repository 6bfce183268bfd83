/*
 * Listener for MainActivity that logs the progress value of finished files, uploaded blocks and
 * failed queries under the Test tag.
 */
package com.tortemex.transmission.activity;

import android.util.Log;

import com.tortemex.transmission.result.ResultListener;
import com.tortemex.transmission.result.TaskResult;

class ResultLogger implements ResultListener{
	
	final MainActivity activity;

	ResultLogger(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResult(TaskResult result) {
		// QUERY_SUCCESS and BLOCK_FAIL results match no case and are not logged.
		switch (result.getStatus()){
        case FILE_SUCCESS:
            Log.d("Test", "" + result.getProgress());
            break;
        case BLOCK_SUCCESS:
            Log.d("Test", "" + result.getProgress());
            break;
        case QUERY_FAIL:
            Log.d("Test", "" + result.getProgress());
            break;
        }
	}

}
