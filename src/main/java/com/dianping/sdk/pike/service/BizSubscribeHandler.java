/*
 * Applies an alias list reply to the session cache. With alias merging off, the list simply
 * replaces the business id's aliases. With merging on, ids configured for overwrite are replaced
 * too, other ids go through the core's updateAliases, and in both cases every alias is added to
 * the known-alias set.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.packet.AliasListReply;
import com.dianping.sdk.pike.packet.BasePacket;

import java.util.ArrayList;

public final class BizSubscribeHandler extends PacketHandler.Callback {
    public final PikeServiceCore service;

    public BizSubscribeHandler(PikeServiceCore pikeServiceCore) {
        this.service = pikeServiceCore;
    }

    @Override
    public final void onPacketReceived(BasePacket packet) {
        AliasListReply aliasListReply = (AliasListReply) packet;
        // The early return leaves knownAliases untouched when merging is off.
        if (!PikeCoreConfig.aliasMergeEnabled) {
            this.service.sessionCache.bizAliases.put(aliasListReply.bizId, new ArrayList(aliasListReply.aliases));
            return;
        }
        if (PikeCoreConfig.aliasOverwriteBizIds.contains(aliasListReply.bizId)) {
            this.service.sessionCache.bizAliases.put(aliasListReply.bizId, new ArrayList(aliasListReply.aliases));
        } else {
            this.service.updateAliases(aliasListReply.bizId, aliasListReply.aliases);
        }
        this.service.sessionCache.knownAliases.addAll(aliasListReply.aliases);
    }
}
