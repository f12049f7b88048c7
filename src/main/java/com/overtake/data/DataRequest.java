package com.overtake.data;

import java.util.HashMap;

/**
 * One HTTP request: a path relative to the API base (path, or url where a model sets that), its
 * string params, the method and files (InputStream, File or byte[]) sent as a multipart POST.
 */
public class DataRequest {

    public String path;
    public String url;
    /**
     * Null values are left out of both the query and the form body.
     */
    public HashMap<String, String> params = new HashMap<String, String>();
    public HttpMethod method = HttpMethod.Get;
    public HashMap<String, Object> files = new HashMap<String, Object>();
    public DataTask task;
}
