/*
 * Orders BlockTasks for the sorted set in TaskStore by their task ids read as long numbers, lowest
 * first.
 */
package com.tortemex.transmission.store;

import com.tortemex.transmission.task.BlockTask;

import java.util.Comparator;

class TaskComparator implements Comparator{

	final TaskStore store;

	TaskComparator(TaskStore store){
		this.store = store;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareIds((BlockTask)lhs,(BlockTask)rhs);
	}

	public int compareIds(BlockTask lhs, BlockTask rhs){
		// An id that is not a valid number throws NumberFormatException; equal numbers return 0,
		// so the TreeSet keeps only one.
		Long lhsId = Long.parseLong(lhs.getTaskId());
		Long rhsId = Long.parseLong(rhs.getTaskId());
		if(lhsId  > rhsId ){
			return 1;
		}else if (lhsId < rhsId ){
			return -1;
		}else{
			return 0;
		}
	}

}
