package com.dianping.agentsdk.utils;

import com.dianping.agentsdk.framework.AgentInfo;
import com.dianping.agentsdk.framework.AgentInterface;

/**
 * AgentInfo的辅助工具，主要用来生成AgentInfo
 */
public final class AgentInfoUtils {

    /**
     * 位数不够的数左边补零，32-》000032
     * @param number 数字
     * @param totalWidth 需要的位数
     * @return 补零后的数字
     */
    public static String zeroPad(int number, int totalWidth) {
        String output = "";
        int digit = digitCount(number);
        for (int i = 0; i < (totalWidth - digit); i++) {
            output += "0";
        }
        return output + number;
    }

    /**
     * 创建AgentInfo
     * @param agentClass Agent的Class
     * @param catalog 所属的大类别
     * @param gravity AgentGravity.TOP / AgentGravity.BOTTOM等
     * @param maxCatalog 最大的Catalog数
     * @param maxGravity 最大的Gravity数
     * @return 生成好的AgentInfo
     */
    public static AgentInfo createAgentInfo(Class agentClass,
                                            int catalog, int gravity, int maxCatalog, int maxGravity) {
        if (AgentInterface.class.isAssignableFrom(agentClass)) {
            return new AgentInfo(agentClass, zeroPad(catalog, digitCount(maxCatalog)) + "." + zeroPad(gravity, digitCount(maxGravity)));
        } else {
            AgentInfo agentInfo = new AgentInfo(null, zeroPad(catalog, digitCount(maxCatalog)) + "." + zeroPad(gravity, digitCount(maxGravity)));
            agentInfo.extraClass = agentClass;
            return agentInfo;
        }
    }

    /**
     * 数字的位数
     * @param num 数字
     * @return 位数
     */
    public static int digitCount(int num) {
        return num == 0 ? 1 : (int) Math.log10(num) + 1;
    }
}
