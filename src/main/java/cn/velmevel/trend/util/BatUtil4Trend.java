/*
 * Starts an external process from a list of command strings, merges its error output into its
 * standard output, and hands that stream to a background thread that echoes each line to the
 * console. The shorter run overload passes no working folder to the longer one. Callers choose
 * whether to block until the process exits. Errors raised while starting or waiting are printed
 * and reported as a false return instead of being thrown.
 */
package cn.velmevel.trend.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BatUtil4Trend {

    public static void main(String[] args) {

    }

    public static boolean run(boolean wait, String ... commands) {
    	return run(wait, null, commands);
    }


    public static boolean run(boolean wait, File workingFolder,  String ... commands) {
        List<String> cmds = new ArrayList<>();

        for (String command : commands) {
            cmds.add(command);
        }
        boolean success = true;
        try {
            ProcessBuilder pb = new ProcessBuilder(cmds);
            // Merging stderr into stdout lets the single reader thread drain both, so a child that
            // writes to stderr cannot stall on a full, unread pipe.
            pb.redirectErrorStream(true);
            if(workingFolder!=null) {
            	pb.directory(workingFolder);
            }
            Process process = pb.start();

            // This PrintStream is the nested thread class below, not java.io.PrintStream; it is
            // started before any wait so output is consumed while the process runs.
            new PrintStream(process.getInputStream()).start();
            if (wait) {
                // The exit code is never checked, and with wait false the method returns true as
                // soon as the process has started.
                process.waitFor();
            }
        } catch (Exception e) {
            success = false;
            System.out.println(e);
            e.printStackTrace();
        }
        return success;
    }

    static class PrintStream extends Thread {

        InputStream input = null;

        public PrintStream(InputStream is) {
            input = is;
            // Prints the name of the charset the reader would use, which is the platform default,
            // since no charset is given here or in run.
            System.out.println(new InputStreamReader(is).getEncoding());
        }

        @Override
        public void run() {

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    System.out.println(line);
                }
                reader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
