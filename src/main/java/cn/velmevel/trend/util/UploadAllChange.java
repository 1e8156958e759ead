/*
 * Runs the big-change, small-change, publish and setup steps in that fixed order.
 */
package cn.velmevel.trend.util;

public class UploadAllChange {

    public static void main(String[] args) {
        UploadBigChange.main(args);
        UploadSmallChange.main(args);
        UploadPublish.main(args);
        UploadSetup.main(args);
    }



}
