// Stand-in part of the dispatch (load-balance) service client: the synchronous request runner it
// is handed (SharkSyncExecutor, over the default network service).
package com.dianping.nvlbservice;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

public interface i {
    Response execSync(Request request);
}
