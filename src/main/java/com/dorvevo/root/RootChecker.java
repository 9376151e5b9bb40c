/*
 * Reports root when a shell listing of any of three su paths shows setuid owner permissions
 * ("rwsr").
 */
package com.dorvevo.root;

public class RootChecker {
    /**
     * 执行检查设备root的命令，请不要在主线程中执行此方法
     * @return true表示root已获取，false表示root未获取
     */
    public static boolean isRooted(){
        ExecResult result = ShellExecutor.execute("ls -l \"/sbin/su\" & ls -l \"/system/bin/su\" & ls -l \"/system/xbin/su\"");
        String output = result.output;
        return output != null && output.indexOf("rwsr") >= 0;
    }
}
