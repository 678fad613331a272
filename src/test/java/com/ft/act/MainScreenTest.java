package com.ft.act;

import static org.junit.Assert.assertEquals;

import com.ft.AppTest;
import com.ft.ftmenu.R;

import org.junit.Test;

public class MainScreenTest extends AppTest {
	@Test
	public void startShowsTheServerState() {
		assertEquals("电子菜谱：尚未设置服务器IP地址", text(startMain(), R.id.tv_main_info));
		setServer("127.0.0.2");
		assertEquals("电子菜谱：无法连接服务器127.0.0.2", text(startMain(), R.id.tv_main_info));
		setServer("127.0.0.1");
		assertEquals("电子菜谱：请注册登记本软件", text(startMain(), R.id.tv_main_info));
	}
}
