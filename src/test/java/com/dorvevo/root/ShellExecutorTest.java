package com.dorvevo.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShellExecutorTest {

    // 标准输出远多于管道的缓冲，错误输出另有一行：两样都收齐，不卡住
    @Test(timeout = 30000)
    public void largeOutputAndErrorOutputAreBothCollected() {
        ExecResult result = ShellExecutor.execute("seq 1 100000; echo done >&2");
        assertEquals(0, result.exitCode);
        assertTrue(result.output.startsWith("1\n2\n"));
        assertTrue(result.output.endsWith("\n100000\n"));
        assertEquals("done", result.errorOutput);
    }
}
