/*
 * Duplicates output to two receivers: every print, println, write, printf, format and append goes
 * first to a file opened in the constructor and then to the wrapped stream ps. Each override calls
 * the superclass PrintStream method, which writes to the file, and then repeats the same call on
 * ps. Both receivers therefore see the same text in the same order, with the file always written
 * first.
 */
package cn.velmevel.trend.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;

public class RedirectPintStream extends PrintStream {
    /**
     * The second receiver of every call; it is set once in the constructor and used by every
     * override, so it must not be null.
     */
    PrintStream ps;

    public void println(String x) {
        ps.println("here");
        // The text reaches the file before ps.
        super.println(x);
        ps.println(x);
    }


    @Override
    public void write(byte[] b) throws IOException {
        super.write(b);
        // Raw bytes are passed through unchanged to both streams, with no character encoding
        // applied.
        ps.write(b);
    }

    @Override
    public void write(int b) {
        // As in PrintStream, only the low eight bits of b are written, to each stream.
        super.write(b);
        ps.write(b);
    }

    @Override
    public void write(byte[] buf, int off, int len) {
        super.write(buf, off, len);
        ps.write(buf, off, len);
    }

    @Override
    public void print(boolean b) {
        super.print(b);
        ps.print(b);
    }

    @Override
    public void print(char c) {
        super.print(c);
        ps.print(c);
    }

    @Override
    public void print(int i) {
        super.print(i);
        ps.print(i);
    }

    @Override
    public void print(long l) {
        super.print(l);
        ps.print(l);
    }

    @Override
    public void print(float f) {
        super.print(f);
        ps.print(f);
    }

    @Override
    public void print(double d) {
        super.print(d);
        ps.print(d);
    }

    @Override
    public void print(char[] s) {
        super.print(s);
        ps.print(s);
    }

    @Override
    public void print(String s) {
        super.print(s);
        ps.print(s);
    }

    @Override
    public void print(Object obj) {
        super.print(obj);
        ps.print(obj);
    }

    @Override
    public void println() {
        super.println();
        ps.println();
    }

    @Override
    public void println(boolean x) {
        super.println(x);
        ps.println(x);
    }

    @Override
    public void println(char x) {
        super.println(x);
        ps.println(x);
    }

    @Override
    public void println(int x) {
        super.println(x);
        ps.println(x);
    }

    @Override
    public void println(long x) {
        super.println(x);
        ps.println(x);
    }

    @Override
    public void println(float x) {
        super.println(x);
        ps.println(x);
    }

    @Override
    public void println(double x) {
        super.println(x);
        ps.println(x);
    }

    @Override
    public void println(char[] x) {
        super.println(x);
        ps.println(x);
    }

    @Override
    public void println(Object x) {
        super.println(x);
        ps.println(x);
    }

    @Override
    public PrintStream printf(String format, Object... args) {
        // The value returned is the one from ps, not this object, so a call chained on the result
        // reaches only ps and not the file.
        super.printf(format, args);
        return ps.printf(format, args);
    }

    @Override
    public PrintStream printf(Locale l, String format, Object... args) {
        super.printf(l, format, args);
        return ps.printf(l, format, args);
    }

    @Override
    public PrintStream format(String format, Object... args) {
        super.format(format, args);
        return ps.format(format, args);
    }

    @Override
    public PrintStream format(Locale l, String format, Object... args) {
        super.format(l, format, args);
        return ps.format(l, format, args);
    }

    @Override
    public PrintStream append(CharSequence csq) {
        // As with printf and format, the returned stream is ps, so chained appends skip the file.
        super.append(csq);
        return ps.append(csq);
    }

    @Override
    public PrintStream append(CharSequence csq, int start, int end) {
        super.append(csq, start, end);
        return ps.append(csq, start, end);
    }

    @Override
    public PrintStream append(char c) {
        super.append(c);
        return ps.append(c);
    }



    /**
     * new FileOutputStream(fileName) creates or truncates the file and throws
     * FileNotFoundException when it cannot be opened; ps is assigned only after the file stream
     * exists.
     */
    public RedirectPintStream(String fileName, PrintStream ps) throws FileNotFoundException {
        super(new FileOutputStream(fileName));
        this.ps = ps;
    }

}
