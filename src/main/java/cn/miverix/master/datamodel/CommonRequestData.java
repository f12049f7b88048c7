/*
 * Runs one-off GET requests whose setup and outcome are delegated to a RequestHandler carried in
 * the task's extras. The handler prepares each request, then receives either the success data or
 * the error params. JSON is never processed into the model, and auto caching is off.
 */
package cn.miverix.master.datamodel;

import com.overtake.data.DataRequest;
import com.overtake.data.DataTask;
import com.overtake.data.HttpMethod;
import com.overtake.base.ApiException;
import com.overtake.base.JsonNode;
import com.overtake.request.RequestHandler;

import java.util.HashMap;

public class CommonRequestData extends KBaseData {
	
	/**
	 * The first RequestHandler found among the extras wins; having no extras or no handler gives
	 * null.
	 */
	private RequestHandler getRequestHandlerFromTask(DataTask task){
		if(task.extras != null){
			for(Object extra : task.extras){
				if(extra instanceof RequestHandler){
					return (RequestHandler) extra;
				}
			}
		}
		return null;
	}
	
	@Override
	public Class<?> getDataObjectClassForDataId(long dataId) {
		return HashMap.class;
	}

	@Override
	public DataRequest getDataRequestForTask(DataTask task) {
		DataRequest request = super.getDataRequestForTask(task);
		request.method = HttpMethod.Get;
		request.params.putAll(task.params);
		request.task = task;
		RequestHandler handler = getRequestHandlerFromTask(task);
		if(handler != null){
			handler.prepare(request);
		}else{
			// Without a handler, null is returned instead of a request.
			request = null;
		}
		return request;
	}

	@Override
	public void onError(DataTask task, ApiException error, String request, JsonNode params) {
		RequestHandler handler = getRequestHandlerFromTask(task);
		if(handler != null){
			// On failure the handler receives the error's params, not the exception.
			handler.handle(false, params);
		}
	}

	@Override
	public void onSucceed(JsonNode data, DataTask task) {
		RequestHandler handler = getRequestHandlerFromTask(task);
		if(handler != null){
			handler.handle(true, data);
		}
	}
	
	@Override
	public boolean processJson(JsonNode data, DataTask task){
		return true;
	}

	@Override
	public boolean isAutoCache() {
		return false;
	}

}
