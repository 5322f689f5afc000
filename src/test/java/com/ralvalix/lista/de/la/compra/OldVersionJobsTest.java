/*
 * Drives the older screens VerListas, VerLista and ConfiguracionWidget, and the home-screen
 * Widget, under Robolectric, reaching each one the way the app joins them. A list row starts an
 * intent that the package manager must resolve to VerLista, and the configuration screen is
 * started for a widget id bound in the shadow AppWidgetManager. Screens write through Listas, and
 * the tests read the data back through store(), which opens a new Listas on the same application
 * on each call. Views are found by tags built from database ids, and WIDGET is the id that
 * bindWidget binds, widgetView reads and the "msg_" preference key is built from.
 */
package com.ralvalix.lista.de.la.compra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvalix.lista.de.la.compra.widgets.WidgetTestKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** The older-version screens and widget, started as the manifest and intents join them. */
@RunWith(RobolectricTestRunner.class)
public class OldVersionJobsTest {
	/**
	 * Any id would do, but bindWidget, widgetView and the "msg_7" preference key all use this one,
	 * so binding it and storing a choice under it refer to the same widget.
	 */
	static final int WIDGET = 7;
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Opens a new Listas on each call, so a test can call it after any action and read what the
	 * screens have just written.
	 */
	static Listas store() throws Exception {
		return new Listas(RuntimeEnvironment.getApplication()).abrir();
	}

	/**
	 * Presses the positive button of the most recent dialog, then drains the main looper so
	 * whatever the click posted has run before the next assertion.
	 */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a full key press, down then up, as a keyboard would, so a listener acting on either
	 * event is reached; OldVersionRulesTest uses this to show that one press makes one list.
	 */
	static void enter(View v) {
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** The VERLISTA intent as the manifest resolves it. */
	static VerLista openList(Intent verlista) {
		// Resolution goes through the package manager, so this fails if the manifest stops mapping
		// the action to VerLista.
		ComponentName c = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(verlista, 0).activityInfo.getComponentName();
		assertEquals(VerLista.class.getName(), c.getClassName());
		// The resolved component is set on the intent, so the activity is built with the same
		// intent and extras the system would deliver.
		return Robolectric.buildActivity(VerLista.class, verlista.setComponent(c)).setup().get();
	}

	static View widgetView() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(WIDGET);
	}

	static void bindWidget() {
		// Ties WIDGET to the Widget provider; tests call this before the configuration screen or
		// actualizarWidget so that updates for that id reach a host view.
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).bindAppWidgetId(WIDGET, new ComponentName(RuntimeEnvironment.getApplication(), Widget.class));
	}

	/** Widget keeps its ids in a static field, which outlives a test in Robolectric's class loader. */
	@After
	public void forgetWidgets() {
		Widget.widgetIds = new int[10];
	}

	@Test
	public void verListasCreatesOpensAndDeletesLists() throws Exception {
		VerListas screen = Robolectric.buildActivity(VerListas.class, new Intent(app, VerListas.class)).setup().get();
		LinearLayout lists = screen.findViewById(R.id.contenedorListas);
		// With no lists stored, the container's first child is the no-lists text rather than a
		// row.
		assertEquals(app.getString(R.string.noListas), ((TextView) lists.getChildAt(0)).getText().toString());

		((EditText) screen.findViewById(R.id.editTextNuevaLista)).setText("Mercado");
		screen.findViewById(R.id.imagenNuevaLista).performClick();
		assertEquals("Lista \"Mercado\" creada", ShadowToast.getTextOfLatestToast());
		// recibirLista puts a header at row 0, so the first list is row 1, with its id in column 0
		// and its name in column 1.
		String[][] stored = store().recibirLista();
		assertEquals("Mercado", stored[1][1]);
		// Rows are tagged "lista_" plus the list id, so the row is found from the id just stored.
		TextView row = lists.findViewWithTag("lista_" + stored[1][0]);
		assertEquals("Mercado", row.getText().toString());

		row.performClick();
		// The tap starts VerLista for a result, and openList checks that this intent resolves
		// before opening it.
		Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("Mercado", openList(opened).tituloVerLista.getText().toString());

		// The delete button is tagged "eliminar_lista_" plus the id and asks first, so nothing is
		// deleted until confirm().
		lists.findViewWithTag("eliminar_lista_" + stored[1][0]).performClick();
		confirm();
		// The header's first cell counts the rows including itself, so "1" means no list is left;
		// the screen also finishes after the delete.
		assertEquals("1", store().recibirLista()[0][0]);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void verListaAddsTicksAndRenames() throws Exception {
		Listas db = store();
		int id = (int) db.crearLista("Casa");
		int pan = (int) db.crearProducto("Pan", id);
		// Two widgets added one after the other, as a host adds them: each onUpdate gets its own id.
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int[] added = {widgets.createWidget(Widget.class, R.layout.widget), widgets.createWidget(Widget.class, R.layout.widget)};
		// No choice is stored for these widgets, so each one falls back to an existing list, here
		// the only one; waiting until both show "Casa" means the later checks start from two drawn
		// widgets.
		WidgetTestKt.waitUntil(() -> {
			for (int w : added) if (!"Casa".equals(WidgetTestKt.text(widgets, w, R.id.tituloListaWidget))) return false;
			return true;
		});
		VerLista screen = openList(new Intent("com.ralvalix.lista.de.la.compra.VERLISTA").putExtra("idLista", id).putExtra("nombreLista", "Casa"));
		LinearLayout products = screen.findViewById(R.id.contenedorListaProductos);

		screen.editTextNuevoProducto.setText("Huevos");
		screen.findViewById(R.id.imagenNuevoProducto).performClick();
		// Row 1 is Pan and row 2 is the new product, whose name is in column 1.
		assertEquals("Huevos", store().recibirProductos("" + id)[2][1]);
		assertEquals("Producto: \"Huevos\" agregado", ShadowToast.getTextOfLatestToast());
		// Adding a product redraws both widgets, not just one: each lists the active products in
		// creation order, one per line after " · ".
		for (int w : added) assertEquals(" · Pan\n · Huevos\n", WidgetTestKt.text(widgets, w, R.id.textoParaProductosWidget));

		// Tapping the product's row marks it "inactivo", and tapping its image toggles it back.
		products.findViewWithTag("producto_" + pan).performClick();
		assertEquals("inactivo", store().leerEstado(pan));
		products.findViewWithTag("producto_imagen_" + pan).performClick();
		assertEquals("activo", store().leerEstado(pan));

		screen.tituloVerLista.setText("Súper");
		// Enter on the title saves the new name, and the result intent then carries that name
		// under "nombreListaMod".
		enter(screen.tituloVerLista);
		assertEquals("Súper", store().recibirNombreLista("" + id));
		assertEquals(app.getString(R.string.tituloListaEditado), ShadowToast.getTextOfLatestToast());
		assertEquals("Súper", shadowOf(screen).getResultIntent().getStringExtra("nombreListaMod"));
	}

	@Test
	public void configuracionWidgetStoresThePickedList() throws Exception {
		store().crearLista("Casa");
		int oficina = (int) store().crearLista("Oficina");
		bindWidget();
		Intent host = new Intent(app, ConfiguracionWidget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET);
		ConfiguracionWidget screen = Robolectric.buildActivity(ConfiguracionWidget.class, host).setup().get();
		RadioGroup options = screen.findViewById(R.id.radioGroupConfWidget);
		// There is one radio button per stored list, in creation order, so child 1 is Oficina.
		assertEquals(2, options.getChildCount());

		options.getChildAt(1).performClick();
		// The pick is saved in "WidgetPrefs" as the list id, in text, under "msg_" plus the widget
		// id.
		assertEquals("" + oficina, app.getSharedPreferences("WidgetPrefs", 0).getString("msg_" + WIDGET, null));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		// Picking a list also redraws the widget, whose title now shows that list.
		assertEquals("Oficina", ((TextView) widgetView().findViewById(R.id.tituloListaWidget)).getText().toString());
	}

	@Test
	public void widgetShowsActiveProductsAndRedrawsOnTap() throws Exception {
		Listas db = store();
		int id = (int) db.crearLista("Casa");
		int pan = (int) db.crearProducto("Pan", id);
		db.crearProducto("Sal", id);
		// Pan is marked inactive, so only Sal should be drawn.
		db.editarEstado(pan, "inactivo");
		// The choice is written directly under the key ConfiguracionWidget uses, skipping that
		// screen.
		app.getSharedPreferences("WidgetPrefs", 0).edit().putString("msg_" + WIDGET, "" + id).commit();
		bindWidget();

		Widget.actualizarWidget(app, AppWidgetManager.getInstance(app), WIDGET);
		TextView products = widgetView().findViewById(R.id.textoParaProductosWidget);
		assertEquals("Casa", ((TextView) widgetView().findViewById(R.id.tituloListaWidget)).getText().toString());
		assertEquals(" · Sal\n", products.getText().toString());

		store().borrarProductos(id);
		// Tapping the widget makes it read the database again, and idling runs that update; the
		// TextView fetched earlier then shows the no-products text, so the redraw reuses the same
		// host view.
		widgetView().findViewById(R.id.layoutDelWidget).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.noProductos), products.getText().toString());
	}
}
