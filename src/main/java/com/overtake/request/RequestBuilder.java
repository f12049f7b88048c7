/*
 * Lets a caller fill in the details of a DataRequest through prepareRequest.
 */
package com.overtake.request;

import com.overtake.data.DataRequest;

public interface RequestBuilder {
    void prepareRequest(DataRequest request);
}
