/*
 * Maps the seven string command names exposed to JavaScript onto integer ids 0 to 6. It routes
 * each incoming id, with its argument array, to the matching handler method. getCommandMap and the
 * switch in dispatchCommand must agree id for id: "setImageURL" is 3 in both.
 */
package com.meituan.elsa.mrn.view;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;

import java.util.HashMap;
import java.util.Map;

public final class ElsaViewCommands {

    public static Map<String, Integer> getCommandMap() {

        // A fresh map per call, so callers may modify it without affecting later calls.
        HashMap<String, Integer> commands = MapBuilder.newHashMap();

        commands.put("elsaConfig", 0);
        commands.put("loadElsaResource", 1);
        commands.put("setImagePath", 2);
        commands.put("setImageURL", 3);
        commands.put("startRender", 4);
        commands.put("stopRender", 5);
        commands.put("destroy", 6);
        return commands;
    }


    /**
     * Precondition: args must be non-null for ids 0, 2 and 3, which read element 0 of it; the
     * other ids ignore args.
     */
    public static <T> void dispatchCommand(CommandHandler<T> commandHandler, T root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case 0:
                // The first argument must be a map, or getMap fails.
                commandHandler.elsaConfig(root, args.getMap(0));
                break;
            case 1:
                commandHandler.loadElsaResource(root);
                break;

            case 2:
                commandHandler.setImagePath(root, args.getString(0));
                break;
            case 3:
                commandHandler.setImageURL(root, args.getString(0));
                break;
            case 4:
                commandHandler.startRender(root);
                break;
            case 5:
                commandHandler.stopRender(root);
                break;
            case 6:
                commandHandler.destroy(root);
                break;
            // Unknown ids are ignored rather than reported.
            default:
                break;
        }
    }

    /**
     * Implemented by the view manager, which receives the target view plus decoded arguments.
     */
    public interface CommandHandler<T> {
        void elsaConfig(T view, ReadableMap map);

        void loadElsaResource(T view);

        void setImagePath(T view, String path);

        void setImageURL(T view, String url);

        void startRender(T view);

        void stopRender(T view);

        void destroy(T view);
    }
}
