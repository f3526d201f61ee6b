/*
 * Turns each fired intention into one POST to the rule-trigger service: the shared AlitaCreator
 * supplies the rule id, the request runs on the IO scheduler, and its outcome is only logged, with
 * no retry and nothing passed back to the caller.
 */
package com.meituan.retail.elephant.launchtask.homeready.io;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback2;
import com.meituan.retail.core.android.network.Networks;
import com.sankuai.waimai.alita.core.intention.AlitaIntention;
import com.sankuai.waimai.alita.core.intention.IntentionManager;

import rx.schedulers.Schedulers;

/**
 * When a "maicai" rule fires, reports the rule id (and the page the intention names) to the
 * rule-trigger API. An intention without a rule id is dropped.
 */
public final class RuleIntentionListener implements IntentionManager.IntentionListener {
    public final AlitaCreator creator;

    public RuleIntentionListener(AlitaCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onIntention(AlitaIntention intention) {
        String ruleId = creator.getIntentionRuleId(intention);
        // TextUtils.isEmpty treats null and "" alike, so either ends the call here before any
        // network work starts.
        if (TextUtils.isEmpty(ruleId)) {
            return;
        }
        // A page param that is missing or not a String is sent as an empty string; an Integer 3,
        // for example, becomes "".
        Object page = intention.getParams().get("page");
        // The first argument says whether the current store is the default one; subscribeOn moves
        // the request off the calling thread, so onIntention returns at once.
        Networks.getService(AlitaCreator.RuleTriggerService.class)
                .post(PoiManager2.getInstance().isDefaultPoi(), page instanceof String ? (String) page : "", new AlitaCreator.RuleTriggerBody(ruleId))
                .subscribeOn(Schedulers.io())
                .subscribe(new NetworkCallback2<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement result) {
                        // The response body is ignored; ruleId is the value captured from the
                        // enclosing call.
                        Logger2.logInfo("AlitaCreator", "rule trigger sent, rule id = " + ruleId);
                    }

                    @Override
                    public void onFailure(@NonNull ApiError error) {
                        Logger2.logError("AlitaCreator", "rule trigger failed: " + error.getErrorMessage());
                    }
                });
    }
}
