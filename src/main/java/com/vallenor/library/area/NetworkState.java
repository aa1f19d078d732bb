/*
 * Lists three states of a network operation, each paired with a display message.
 */
package com.vallenor.library.area;

public class NetworkState {
    public enum Status {
        RUNNING("Running"),
        SUCCESS("Success"),
        FAILED("Failed");
        private final  String msg;

        Status(String msg) {
            this.msg = msg;
        }
    }


}
