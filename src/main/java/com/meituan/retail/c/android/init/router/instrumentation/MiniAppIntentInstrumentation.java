/*
 * Sends intents through a router chain built once in the constructor with its default URI setup;
 * dispatchIntent passes each intent, with the start-for-result flag, to that chain.
 */
package com.meituan.retail.c.android.init.router.instrumentation;

import android.content.Context;
import android.content.Intent;

import com.meituan.msc.modules.container.ContainerIntentInstrumentation;
import com.meituan.msc.modules.router.RouterChain;

/**
 * 负责处理小程序的Router
 */
public final class MiniAppIntentInstrumentation extends ContainerIntentInstrumentation {
  /**
   * Public and not final, so dispatchIntent uses whatever chain this field holds at call time.
   */
  public RouterChain miniAppRouter;

  public MiniAppIntentInstrumentation(Context context) {
    super(context);

    RouterChain.RouterChainBuilder routerBuilder = new RouterChain.RouterChainBuilder(context);
    routerBuilder.withDefaultUri();
    miniAppRouter = routerBuilder.build();
  }

  @Override
  public boolean dispatchIntent(Context context, Intent intent, boolean forStartActivityResult) {
    // The chain's intercept answer is returned unchanged as this instrumentation's result.
    return miniAppRouter.intercept(context, intent, forStartActivityResult);
  }
}
