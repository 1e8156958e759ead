package cn.velmevel.trend.util;

/**
 * Page4Navigator over the in-memory results of a batch run; BatchPage does the arithmetic.
 */
public class Page4NavigatorInBatch extends Page4Navigator<Object> {
    public static int defaultNumberPerPage = 20;
    public static int defaultNavigatePages = 5;

    @SuppressWarnings("unchecked")
    public Page4NavigatorInBatch(int start, int total, int navigatePages) {
        super(new BatchPage(start, total), navigatePages);
    }
}
