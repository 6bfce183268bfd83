/*
 * Keeps pending BlockTasks as a queue in one private SharedPreferences file, each stored as Gson
 * JSON of its @Expose fields under its task id. QueryHandler adds blocks through saveAll, and
 * BlockUploader takes them one at a time with pollFirst, which rebuilds a sorted set from all
 * entries, returns the lowest id and deletes that entry. One shared instance is built from the
 * first Context passed to getInstance.
 */
package com.tortemex.transmission.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tortemex.transmission.task.BlockTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 本地任务缓存类.
 * 
 *
 */
public class TaskStore {
	private SharedPreferences prefs = null;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built store; Context
	 * arguments after the first are ignored.
	 */
	public static volatile TaskStore instance = null;
	
	private TaskStore(Context context)
	{
		prefs = context.getSharedPreferences("com.tortemex.transmission.sdk.tasks", Context.MODE_PRIVATE);
	}
	
	public static TaskStore getInstance(Context context)
	{
		if(instance == null)
		{
			synchronized(TaskStore.class)
			{
				if(instance == null)
				{
					instance = new TaskStore(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 将具体任务持久化到文件中.
	 * @param task 任务.
	 */
	public synchronized void save(BlockTask task)
	{
		Editor editor = prefs.edit();
		try {
			Gson gson = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation().create();
			String data = gson.toJson(task);
			editor.putString(task.getTaskId(), data);
			// commit writes synchronously; any error, including a serialization failure, is
			// printed and swallowed.
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将具体的任务清单存入缓存.
	 * @param tasks 待存储的任务清单.
	 */
	public synchronized void saveAll(List<BlockTask> tasks){
		List<BlockTask> cachedTasks = loadAll();
		for(BlockTask task : tasks){
		    // contains uses BlockTask.equals, which matches by upload uniqueKey, so while any
		    // block of the same upload is cached, none of the new blocks are saved.
		    if (cachedTasks != null && cachedTasks.size() > 0){
		    	if(!cachedTasks.contains(task))
		    		save(task);
		    } else {
		    	save(task);	
		    }
		}
	}
	
	/**
	 * 加载清单内的所有缓存任务（没有优先级顺序）.
	 * @return 任务清单.
	 */
	private List<BlockTask> loadAll(){
		List<BlockTask> tasks = new ArrayList<BlockTask>();
		Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation().create();
		
		Map<String, ?> allcontent = prefs.getAll();
        Iterator<String> objs = allcontent.keySet().iterator();
        while(objs.hasNext())
        {
        	// Each value is cast to String and parsed as a BlockTask; a non-string value throws
        	// ClassCastException.
        	String obj = (String) allcontent.get(objs.next());
        	BlockTask restoredTask = gson.fromJson(obj, BlockTask.class);
        	tasks.add(restoredTask);
        }
        
        return tasks;
	}
	
	/**
	 * 加载清单内的所有缓存任务（有优先级顺序）.
	 * @return 任务清单.
	 */
	private TreeSet<BlockTask> loadSorted() {
		Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation().create();
		TreeSet<BlockTask> treeSet = new TreeSet<>(new TaskComparator(this));
		Map<String, ?> allcontent = prefs.getAll();
        Iterator<String> objs = allcontent.keySet().iterator();
        while(objs.hasNext())
        {
        	String obj = (String) allcontent.get(objs.next());
        	BlockTask restoredTask = gson.fromJson(obj, BlockTask.class);
        	// A task whose id parses to the same number as one already added is left out of the
        	// set but stays in preferences.
        	treeSet.add(restoredTask);
        }
		
		return treeSet;
	}

	/**
	 *  出列优先级最高的分块任务.
	 *  
	 * @return 优先级最高的分块任务.
	 */
	public synchronized BlockTask pollFirst()
	{
		BlockTask task = null;
		TreeSet<BlockTask> tasks = loadSorted();
		
		// An empty store yields null, which BlockUploader treats as nothing left to upload.
		if (tasks.size() <= 0)
			return task;
		
		task = tasks.first();
		// Removing the entry inside this synchronized method means a stored block is handed out
		// only once.
		remove(task);
		return task;
	}
	
	private synchronized void remove(BlockTask task)
	{
		Editor editor = prefs.edit();
		editor.remove(task.getTaskId());
		editor.commit();
	}
}
