/*
 * Runs a command string through a shell process and captures its exit code, standard output and
 * error output. execute starts "sh" and feeds it the command followed by exit on stdin. Stdout is
 * drained on the calling thread while a helper thread drains stderr, and the method waits for both
 * and for the process before building an ExecResult. The call blocks until the shell exits.
 */
package com.dorvevo.root;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShellExecutor {
    public static ExecResult execute(String cmd) {
        return executeWithInput("sh", cmd);
    }

    /**
     *
     * @param shell
     *            Usually is "sh".
     * @param cmd
     *            the command to be executed.
     * @return the exit code together with the collected error and standard output
     */
    private static ExecResult executeWithInput(String shell, String cmd) {
        StringBuffer err = new StringBuffer();
        StringBuffer out = new StringBuffer();
        Process process = null;
        InputStream errStream = null;
        InputStream inputStream = null;
        BufferedReader outBr = null;
        BufferedReader errBr = null;
        DataOutputStream os = null;
        // Stays -1 when starting, reading or waiting fails, so callers then get -1 along with
        // whatever output was gathered.
        int exitVal = -1;
        try {
            process = Runtime.getRuntime().exec(shell);
            errStream = process.getErrorStream();
            inputStream = process.getInputStream();
            errBr = new BufferedReader(new InputStreamReader(errStream),
                    2048);
            outBr = new BufferedReader(new InputStreamReader(inputStream),
                    2048);
            os = new DataOutputStream(process.getOutputStream());
            String line = null;
            // The trailing exit makes the shell end after the command, which closes stdout so the
            // read loop below reaches null instead of blocking.
            os.writeBytes(cmd + "\n");
            os.flush();
            os.writeBytes("exit\n");
            os.flush();
            // 错误输出另起线程读：两个管道都要同时读空，否则输出多时子进程写满一个就卡住
            final BufferedReader errReader = errBr;
            Thread errThread = new Thread() {
                public void run() {
                    String errLine = null;
                    try {
                        while ((errLine = errReader.readLine()) != null) {
                            // Error lines are joined with no separator, unlike stdout lines, which
                            // each get a newline.
                            err.append(errLine);
                        }
                    } catch (IOException e) {
                    }
                }
            };
            errThread.start();
            while ((line = outBr.readLine()) != null) {
                out.append(line + "\n");
            }
            // Joining first guarantees err holds every stderr line before it is copied into the
            // result.
            errThread.join();
            exitVal = process.waitFor();

            // A nonzero exit is only logged; the captured output is still returned.
            if (0 != exitVal) {
                Log.e("RuntimeOperation", cmd + " exec with result" + exitVal);
            }

            os.close();

            process.destroy();

        } catch (IOException e) {
            Log.e("RuntimeOperation", e.getLocalizedMessage());
        } catch (InterruptedException e) {
            Log.e("RuntimeOperation", e.getLocalizedMessage());
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }

            try {
                if (errStream != null) {
                    errStream.close();
                }
            } catch (IOException e) {
            }
        }
        return new ExecResult(exitVal, err.toString(), out.toString());
    }
}
