package com.overtake.list;

/**
 * The paging of a DataListAdapter: pages of getPageSize() rows, asked for with the params
 * "page" (from 1) and "page_size".
 */
public class DataLoader {

    /**
     * 20 rows per page unless setPageSize changes it; the new size applies from the next request.
     */
    private int pageSize = 20;
    /**
     * The page last asked for; 0 before the first load. DataListAdapter sets it.
     */
    int page;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }
}
