package com.meituan.msi.api.swimlane;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * The getSwimlane APIs: the url a request of the given url goes to in the test lane.
 */
public interface IGetSwimlaneApi extends IMsiApi {
    @MsiApiMethod(name = "getSwimlane", request = GetSwimlaneRequest.class, response = GetSwimlaneResponse.class)
    void getSwimlane(GetSwimlaneRequest req, IMsiContext context);

    @MsiApiMethod(name = "getSwimlaneSync", request = GetSwimlaneRequest.class, response = GetSwimlaneResponse.class)
    GetSwimlaneResponse getSwimlaneSync(GetSwimlaneRequest req, IMsiContext context);
}
