/*
 * Holds the sign-in configuration from the server as a result code and a Data body. Only Data is
 * Parcelable, and it flattens its two lists by hand. Each list is written as a count and then each
 * item's strings, and -1 marks a null list. LoginType and Problem are written field by field
 * inside Data, so they need no Parcelable support of their own.
 */
package com.meituan.passport.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in configuration the server hands out: which sign-in ways are on (each with the extra
 * parameter its requests carry) and the help topics ("problems") the pages may show. Data is kept
 * on the device as a Parcelable.
 */
public class CompassData {

    public int code;
    public Data data;

    /** One sign-in way, by name, with the extra parameter its requests carry. */
    public static class LoginType {
        public String name;
        public String extraParam;

        @Override
        public String toString() {
            return "LoginType{name=" + name + ", extraParam=" + extraParam + '}';
        }
    }

    /** One help topic, by name. */
    public static class Problem {
        public String name;

        @Override
        public String toString() {
            return "Problem{name=" + name + '}';
        }
    }

    public static class Data implements Parcelable {
        public String version;
        public List<LoginType> loginEntities;
        public List<Problem> problemEntities;

        public Data() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: version, the login count, a name and
         * extraParam pair per login, the problem count, then a name per problem. A change to one
         * side without the other misreads every later value.
         */
        protected Data(Parcel in) {
            version = in.readString();
            int loginCount = in.readInt();
            // A count of -1 leaves the list null, while 0 gives an empty list. So a null list
            // written as -1 comes back null, not empty.
            if (loginCount >= 0) {
                loginEntities = new ArrayList<>();
                for (int i = 0; i < loginCount; i++) {
                    LoginType type = new LoginType();
                    type.name = in.readString();
                    type.extraParam = in.readString();
                    loginEntities.add(type);
                }
            }
            int problemCount = in.readInt();
            if (problemCount >= 0) {
                problemEntities = new ArrayList<>();
                for (int i = 0; i < problemCount; i++) {
                    Problem problem = new Problem();
                    problem.name = in.readString();
                    problemEntities.add(problem);
                }
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(version);
            // -1 stands for a null list, which the reading constructor tells apart from size 0.
            if (loginEntities == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(loginEntities.size());
                for (LoginType type : loginEntities) {
                    // A null item still writes its two strings, as nulls, so the count stays
                    // right. It is read back as a LoginType whose fields are null.
                    dest.writeString(type == null ? null : type.name);
                    dest.writeString(type == null ? null : type.extraParam);
                }
            }
            if (problemEntities == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(problemEntities.size());
                for (Problem problem : problemEntities) {
                    dest.writeString(problem == null ? null : problem.name);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Parcel reader uses CREATOR to rebuild a Data through the protected Parcel
         * constructor.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public String toString() {
            return "Data{version=" + version + ", loginEntities=" + loginEntities + ", problemEntities=" + problemEntities + '}';
        }
    }
}
