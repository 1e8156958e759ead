/*
 * Implements Spring Data's Page only for its paging arithmetic: it describes a position in a list
 * of total items by the offset of a page's first item and a page size taken from
 * Page4NavigatorInBatch. Methods that would carry content, sorting, iteration or neighbouring
 * Pageables return null or false, so only the counts, the page number and the first/last tests are
 * meaningful.
 */
package cn.velmevel.trend.util;

import java.util.Iterator;
import java.util.List;

import org.springframework.core.convert.converter.Converter;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public class BatchPage implements Page {

	private int start;
	private int numberPerPage;
	private int total;

	public BatchPage(int start, int total) {
		this.numberPerPage = Page4NavigatorInBatch.defaultNumberPerPage;
		this.start = start;
		this.total = total;
	}

	public int getNumber() {
		// Page index from the item offset; with 20 items per page, start 40 gives page 2.
		return start / (numberPerPage);
	}

	public int getSize() {
		// Returns the total item count, not the page size.
		return total;
	}

	public int getNumberOfElements() {
		return total;
	}

	public List getContent() {
		return null;
	}

	public boolean hasContent() {
		return false;
	}

	public Sort getSort() {
		return null;
	}

	public boolean isFirst() {
		if(start==0) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean isLast() {
		// Exact comparison, so a start that is not a multiple of the page size is never treated as
		// the last page.
		if(start == getLast()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Offset of the last page's first item; with 20 per page, total 45 gives 45-5=40, total 40
	 * gives 20, and total 0 gives -20, which is clamped to 0.
	 */
	public int getLast() {
		int last;
		if (total % numberPerPage == 0)
        	last = total - numberPerPage;
        else
        	last = total - total % numberPerPage;
		last = last<0?0:last;
		return last;
	}

	public boolean hasNext() {
		return !isLast();
	}

	public boolean hasPrevious() {
		return !isFirst();
	}

	public Pageable nextPageable() {
		return null;
	}

	public Pageable previousPageable() {
		return null;
	}

	public Iterator iterator() {
		return null;
	}

	public int getTotalPages() {
		int totalPages;
        // Rounds up so a partial final page counts; 45 items at 20 per page give 3 pages.
        if (0 == total % numberPerPage)
            totalPages = total / numberPerPage;
        else
            totalPages = total / numberPerPage + 1;
        return totalPages;
	}

	public long getTotalElements() {
        return total;
	}

	public Page map(Converter converter) {
		return null;
	}

}
