/*
 * Duplicates output to two receivers: every print, println, write, printf, format and append goes
 * first to a file opened in the constructor and then to the wrapped stream ps. PrintStream sends
 * all its text, line ends included, through write(byte[], int, int), so that override and
 * write(int) pass the bytes on to ps; the other overrides only call the superclass method, since
 * repeating the call on ps would print the text there twice. Both receivers therefore see the same
 * text in the same order, with the file always written first.
 */
package cn.velmevel.trend.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;

public class RedirectPintStream extends PrintStream {
    /**
     * The second receiver of every call; it is set once in the constructor and used by the write
     * overrides, so it must not be null.
     */
    PrintStream ps;

    public void println(String x) {
        // The text reaches the file before ps.
        super.println(x);
    }


    @Override
    public void write(byte[] b) throws IOException {
        // Raw bytes are passed through unchanged to both streams, with no character encoding
        // applied; the superclass hands them to write(byte[], int, int).
        super.write(b);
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
    }

    @Override
    public void print(char c) {
        super.print(c);
    }

    @Override
    public void print(int i) {
        super.print(i);
    }

    @Override
    public void print(long l) {
        super.print(l);
    }

    @Override
    public void print(float f) {
        super.print(f);
    }

    @Override
    public void print(double d) {
        super.print(d);
    }

    @Override
    public void print(char[] s) {
        super.print(s);
    }

    @Override
    public void print(String s) {
        super.print(s);
    }

    @Override
    public void print(Object obj) {
        super.print(obj);
    }

    @Override
    public void println() {
        super.println();
    }

    @Override
    public void println(boolean x) {
        super.println(x);
    }

    @Override
    public void println(char x) {
        super.println(x);
    }

    @Override
    public void println(int x) {
        super.println(x);
    }

    @Override
    public void println(long x) {
        super.println(x);
    }

    @Override
    public void println(float x) {
        super.println(x);
    }

    @Override
    public void println(double x) {
        super.println(x);
    }

    @Override
    public void println(char[] x) {
        super.println(x);
    }

    @Override
    public void println(Object x) {
        super.println(x);
    }

    @Override
    public PrintStream printf(String format, Object... args) {
        return super.printf(format, args);
    }

    @Override
    public PrintStream printf(Locale l, String format, Object... args) {
        return super.printf(l, format, args);
    }

    @Override
    public PrintStream format(String format, Object... args) {
        return super.format(format, args);
    }

    @Override
    public PrintStream format(Locale l, String format, Object... args) {
        return super.format(l, format, args);
    }

    @Override
    public PrintStream append(CharSequence csq) {
        return super.append(csq);
    }

    @Override
    public PrintStream append(CharSequence csq, int start, int end) {
        return super.append(csq, start, end);
    }

    @Override
    public PrintStream append(char c) {
        return super.append(c);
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
