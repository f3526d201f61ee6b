/*
 * A parameter handler for a map argument that contributes nothing to the request.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.util.Map;

public final class MapParameterHandler extends ParameterHandler<Map<String, Object>> {

  /**
   * The map is never read, so its contents have no effect on the request.
   */
  @Override
  public void apply(RequestBuilder builder, Map<String, Object> map) throws IOException {
    // 不对请求做任何修改
  }
}
