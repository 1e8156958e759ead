/*
 * The constructor copies the page's counts, flags and content once, then derives navigatepageNums
 * from totalPages, number and navigatePages.
 */
package cn.velmevel.trend.util;

import java.util.List;

import org.springframework.data.domain.Page;

import lombok.Getter;

/**
 * A Spring Data page as the list pages read it, with the numbers (1-based) of up to navigatePages
 * pages around the current one.
 */
@Getter
public class Page4Navigator<T> {
    int navigatePages;
    int totalPages;
    int number;
    long totalElements;
    int size;
    int numberOfElements;
    List<T> content;
    boolean first;
    boolean last;
    boolean hasNext;
    boolean hasPrevious;
    int[] navigatepageNums;

    public Page4Navigator(Page<T> page, int navigatePages) {
        this.navigatePages = navigatePages;
        this.totalPages = page.getTotalPages();
        this.number = page.getNumber();
        this.totalElements = page.getTotalElements();
        this.size = page.getSize();
        this.numberOfElements = page.getNumberOfElements();
        this.content = page.getContent();
        this.first = page.isFirst();
        this.last = page.isLast();
        this.hasNext = page.hasNext();
        this.hasPrevious = page.hasPrevious();
        calcNavigatepageNums();
    }

    private void calcNavigatepageNums() {
        int count = Math.min(navigatePages, totalPages);
        // number is zero-based, hence the +1; the window starts about half its width before the
        // current page.
        int start = number + 1 - navigatePages / 2;
        // Clamps the window into 1..totalPages. E.g. navigatePages 5, totalPages 10: number 0
        // gives start -1, kept at 1, so 1..5; number 9 gives 8, cut to 6, so 6..10. With
        // totalPages 0, count is 0 and the array is empty.
        start = Math.max(1, Math.min(start, totalPages - count + 1));
        navigatepageNums = new int[count];
        for (int i = 0; i < count; i++)
            navigatepageNums[i] = start + i;
    }
}
