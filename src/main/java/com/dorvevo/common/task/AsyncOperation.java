package com.dorvevo.common.task;

import android.os.AsyncTask;

/**
 * 参数和结果都是 Object 的 AsyncTask。
 */
public abstract class AsyncOperation extends AsyncTask<Object, Object, Object> {
}
