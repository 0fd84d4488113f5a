package com.solsalio.ads;

import java.util.List;

/***
 * 
 * 下载广告列表结果回调函数
 * 
 *
 */
public interface PageCallback {

	/***
	 * 
	 * @param result 
	 * result = 1 表示请求成功，列表保存在promoters里 
	 * result = 0 表示请求失败
	 * @param promoters 广告列表
	 */
	public void onResult(int result, List promoters);

}
