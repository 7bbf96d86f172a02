package com.bravavex.app.release;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.testing.Backend;
import com.bravavex.app.ui.release.ReleaseOrderDetailActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** A task's detail and status, confirmed by its receiver and then by its publisher. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmTest {

	@ClassRule
	public static Backend backend = new Backend();

	private Store store;

	@Before
	public void clear() {
		store = backend.server().getStore();
		store.delete("tasks");
	}

	@Test
	public void receiverAndPublisherConfirmTheTaskDone() throws Exception {
		String orderNo = Tasks.publish(store, "p1", 3, 2, 1, "请问去火车站怎么走？");
		Tasks.signIn(store, "r1", "接单人", 5);
		Tasks.receive(store, "r1", orderNo);
		ReleaseOrderDetailActivity receiver = detail(orderNo);
		Tasks.waitFor("the detail", () -> receiver.findViewById(R.id.okTxt).getVisibility() == View.VISIBLE);
		receiver.findViewById(R.id.okTxt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_left).performClick();
		Tasks.waitFor("the receiver's confirm", () -> Tasks.status(store, orderNo) == 5);

		Tasks.signIn(store, "p1", "发布人p1", 17);
		ReleaseOrderDetailActivity publisher = detail(orderNo);
		Tasks.waitFor("the detail", () -> publisher.findViewById(R.id.tongGuoTxt).getVisibility() == View.VISIBLE);
		publisher.findViewById(R.id.tongGuoTxt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_left).performClick();
		Tasks.waitFor("the publisher's confirm", () -> Tasks.status(store, orderNo) == 6);
		assertEquals(5 - 1 + 2 + 1, Tasks.coin(store, "r1"));
		assertEquals(17 + 1, Tasks.coin(store, "p1"));
	}

	private static ReleaseOrderDetailActivity detail(String orderNo) {
		ReleaseOrder order = new ReleaseOrder();
		order.setOrderNo(orderNo);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseOrderDetailActivity.class).putExtra("order", order);
		return Robolectric.buildActivity(ReleaseOrderDetailActivity.class, intent).setup().get();
	}
}
