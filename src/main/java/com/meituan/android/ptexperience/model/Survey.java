/*
 * Models a survey response read from JSON: code and msg, plus a data block holding the entrance,
 * survey info, question pages, end texts and business parameters. @Keep stops code shrinking from
 * removing or renaming these classes and fields, so the field names keep matching the JSON keys.
 */
package com.meituan.android.ptexperience.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 反馈中心问卷响应
 */
@Keep
public class Survey {

    public int code;
    public String msg;

    public Data data;

    @Keep
    public static class Data {

        public Entrance entrance;
        public SurveyInfo surveyInfo;
        public List<PageList> pageList;
        public List<String> endTextList;
        public List<BizParamList> bizParamList;


        @Keep
        public static class Entrance {

            public String entranceType;
            public EntranceData entranceData;

        }

        @Keep
        public static class SurveyInfo {

            public String entranceSource;
            public String surveyId;
            public String surveyTitle;
        }

        @Keep
        public static class PageList {

            public int pageNum;
            public List<EntranceData> questionList;
        }

        /**
         * Describes one question. The same type serves as the entrance payload and as each item in
         * a page's questionList.
         */
        @Keep
        public static class EntranceData {

            public String title;
            public String questionId;
            public String questionType;
            public boolean questionDisplayRequired;
            public Content content;
            public boolean answerRequired;
            /**
             * Starts as an empty string rather than null.
             */
            public String virtualAnswer = "";//虚拟答案的内容

            /**
             * True when the question has no title or no content. An empty title counts the same as
             * a missing one.
             */
            public boolean inValid() {
                return TextUtils.isEmpty(title) || content == null;
            }

            @Keep
            public static class Content {
                public String type;
                public List<ChoiceList> choiceList;
                public String tips;

                // for input question
                public String textBoxType;// 输入框的输入类型
                /**
                 * Maximum number of characters allowed in the input box.
                 */
                public int textCountLimit;// 输入框的文字限制
                public String userInfoType;// 该输入框采集到的用户个人信息类型

                @Keep
                public static class ChoiceList {
                    public List<String> nextQuestionIds;
                    public String title; // 选择题的选择内容
                    public int score; // 选择对应分数

                    /**
                     * Returns the score as text; for example, a score of 5 gives "5", and an unset
                     * score stays 0 and gives "0".
                     */
                    public String getScore() {
                        return String.valueOf(score);
                    }

                }
            }


        }

    }

    /**
     * Each entry is a named business parameter, with its value and type kept as strings.
     */
    @Keep
    public static class BizParamList {
        public String name; // 参数key
        public String value; // 参数值
        public String type; // 参数类型
        public String desc; // 描述

    }

}
