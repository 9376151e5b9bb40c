/*
 * Immutable holder for an exit code plus standard and error output text.
 */
package com.dorvevo.root;

public class ExecResult {
    public final int exitCode;
    public final String output;
    public final String errorOutput;

    /**
     * Takes errorOutput before output.
     */
    public ExecResult(int exitCode, String errorOutput, String output) {
        this.exitCode = exitCode;
        this.output = output;
        this.errorOutput = errorOutput;
    }
}
