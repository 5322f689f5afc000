/*
 * Pins down the edge rules the older code rests on: the three-to-forty-four character name limit
 * and how Enter creates lists, and the header row that recibirLista and recibirProductos put
 * first. It also covers the delete buttons VerLista shows or hides by width, the
 * confirm-then-relaunch flow of its deletes, and the widget's fallbacks when no list or a vanished
 * list is stored. It reuses OldVersionJobsTest's helpers: store() opens a new Listas per call,
 * openList checks the manifest mapping, confirm() presses the latest dialog's positive button, and
 * WIDGET is the id bound and read.
 */
package com.ralvalix.lista.de.la.compra;

import static com.ralvalix.lista.de.la.compra.OldVersionJobsTest.WIDGET;
import static com.ralvalix.lista.de.la.compra.OldVersionJobsTest.bindWidget;
import static com.ralvalix.lista.de.la.compra.OldVersionJobsTest.confirm;
import static com.ralvalix.lista.de.la.compra.OldVersionJobsTest.enter;
import static com.ralvalix.lista.de.la.compra.OldVersionJobsTest.openList;
import static com.ralvalix.lista.de.la.compra.OldVersionJobsTest.store;
import static com.ralvalix.lista.de.la.compra.OldVersionJobsTest.widgetView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the older-version jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class OldVersionRulesTest {
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds the VERLISTA action with the two extras VerLista reads, the list's id and its shown
	 * name.
	 */
	static VerLista open(int id, String name) {
		return openList(new Intent("com.ralvalix.lista.de.la.compra.VERLISTA").putExtra("idLista", id).putExtra("nombreLista", name));
	}

	/** A delete that relaunches the screen: the relaunched copy, as the user sees it next. */
	static VerLista relaunched(VerLista screen) {
		// After a confirmed delete the screen finishes and starts a new VerLista for a result;
		// following that intent means the next clicks reach the screen built after the delete.
		assertTrue(screen.isFinishing());
		return openList(shadowOf(screen).getNextStartedActivityForResult().intent);
	}

	@Test
	public void namesTakeThreeToFortyFourCharacters() throws Exception {
		VerListas screen = Robolectric.buildActivity(VerListas.class).setup().get();
		EditText name = screen.findViewById(R.id.editTextNuevaLista);
		// These texts test the limits: "té" has 2 characters, "pan" has 3, and the repeats give 44
		// and 45, so only the middle two pass.
		String[] texts = {"té", "pan", "x".repeat(44), "x".repeat(45)};
		int[] valid = new int[4];
		for (int i = 0; i < 4; i++) {
			name.setText(texts[i]);
			// validarTextoNuevaLista answers 1 for a valid name and 0 otherwise, read while each
			// text sits in the field.
			valid[i] = screen.validarTextoNuevaLista();
		}
		assertArrayEquals(new int[]{0, 1, 1, 0}, valid);
		// The field still holds the 45-character name, so this press creates nothing and the
		// header count stays "1".
		screen.findViewById(R.id.imagenNuevaLista).performClick();
		assertEquals("1", store().recibirLista()[0][0]);

		// Enter creates one list per press: the up event finds the field already empty.
		name.setText("pan");
		enter(name);
		assertEquals("2", store().recibirLista()[0][0]);
		assertEquals("", name.getText().toString());

		// A list renamed to fewer than 3 characters is refused and keeps its name.
		VerLista list = open((int) store().crearLista("Casa"), "Casa");
		list.tituloVerLista.setText("ab");
		enter(list.tituloVerLista);
		assertEquals(app.getString(R.string.nombreNoValido), ShadowToast.getTextOfLatestToast());
		// The refused title is put back on screen as well as kept in the database.
		assertEquals("Casa", list.tituloVerLista.getText().toString());
		assertEquals("Casa", store().recibirNombreLista("" + list.idLista));
	}

	@Test
	public void listasArraysStartWithAHeaderRow() throws Exception {
		Listas db = store();
		// With no lists the array is just the header, whose first cell counts the rows including
		// itself and whose second counts the columns: 1 row and 2 columns, id and name.
		assertArrayEquals(new String[][]{{"1", "2"}}, db.recibirLista());
		// With no list to pick from, the random choice is "0".
		assertEquals("0", db.recibirListaAlAzar());
		int casa = (int) db.crearLista("Casa");
		int otra = (int) db.crearLista("Otra");
		db.crearProducto("Pan", casa);
		db.crearProducto("Sal", otra);
		db.crearProducto("Té", casa);

		String[][] lists = db.recibirLista();
		// Two lists plus the header make 3 rows, and Otra, made second, is row 2.
		assertEquals("3", lists[0][0]);
		assertEquals("Otra", lists[2][1]);
		String[][] products = db.recibirProductos("" + casa);
		// Only Casa's products come back: the header, then Pan and Té in creation order.
		assertEquals(3, products.length);
		// The product header reads 3 rows and 4 columns (id, name, list id and state), and a new
		// product starts as "activo".
		assertArrayEquals(new String[]{"3", "4"}, new String[]{products[0][0], products[0][1]});
		assertArrayEquals(new String[]{"Té", "" + casa, "activo"}, new String[]{products[2][1], products[2][2], products[2][3]});

		// Deleting a list takes its products with it: Casa's array shrinks to the header alone,
		// while Otra keeps its one product.
		db.borrar(casa);
		assertEquals("1", db.recibirProductos("" + casa)[0][0]);
		assertEquals("2", db.recibirProductos("" + otra)[0][0]);
	}

	@Test
	public void markedCountShowsTheDeleteMarkedButton() throws Exception {
		int id = (int) store().crearLista("Casa");
		int pan = (int) store().crearProducto("Pan", id);
		store().editarEstado(pan, "inactivo");
		VerLista screen = open(id, "Casa");
		// numMarcados counts the products stored as inactive when the screen opens.
		assertEquals(1, screen.numMarcados);
		// Buttons are shown or hidden through their width, and a width above zero means shown.
		assertTrue(screen.imagenEliminarMarcados.getLayoutParams().width > 0);
		assertTrue(screen.imagenVaciarLista.getLayoutParams().width > 0);

		// Tapping the row's outer container toggles the product back, which drops the count to 0
		// and collapses the delete-marked button to zero width.
		screen.contenedorProductos.findViewWithTag("relativo_producto_" + pan).performClick();
		assertEquals(0, screen.numMarcados);
		assertEquals(0, screen.imagenEliminarMarcados.getLayoutParams().width);
		assertEquals("activo", store().leerEstado(pan));

		VerLista empty = open((int) store().crearLista("Vacía"), "Vacía");
		// An empty list also hides the empty-list button, and its container shows the no-products
		// text in place of rows.
		assertEquals(0, empty.imagenVaciarLista.getLayoutParams().width);
		assertEquals(app.getString(R.string.noProductos), ((TextView) empty.contenedorProductos.getChildAt(0)).getText().toString());
	}

	@Test
	public void verListaDeletesAfterConfirming() throws Exception {
		int id = (int) store().crearLista("Casa");
		int pan = (int) store().crearProducto("Pan", id);
		int sal = (int) store().crearProducto("Sal", id);
		int te = (int) store().crearProducto("Té", id);
		store().crearProducto("Leche", id);
		VerLista screen = open(id, "Casa");

		// A long press asks to delete that one product, and leerEstado returns null once the
		// product is gone.
		screen.contenedorProductos.findViewWithTag("producto_" + pan).performLongClick();
		confirm();
		assertNull(store().leerEstado(pan));
		screen = relaunched(screen);

		// The tap marks Sal inactive; deleting the marked products then removes Sal only and
		// leaves Té active.
		screen.contenedorProductos.findViewWithTag("producto_" + sal).performClick();
		screen.imagenEliminarMarcados.performClick();
		confirm();
		assertNull(store().leerEstado(sal));
		assertEquals("activo", store().leerEstado(te));
		screen = relaunched(screen);

		screen.imagenVaciarLista.performClick();
		confirm();
		// Emptying the list leaves only the header, so the row count is "1".
		assertEquals("1", store().recibirProductos("" + id)[0][0]);
		screen = relaunched(screen);

		screen.imagenBorrarLista.performClick();
		confirm();
		// A deleted list's name reads back as the empty string, and the screen still reports
		// RESULT_OK with the old name under "nombreListaMod".
		assertEquals("", store().recibirNombreLista("" + id));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("Casa", shadowOf(screen).getResultIntent().getStringExtra("nombreListaMod"));
	}

	@Test
	public void widgetWithoutAStoredListFallsBack() throws Exception {
		bindWidget();
		Intent host = new Intent(app, ConfiguracionWidget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET);
		ConfiguracionWidget config = Robolectric.buildActivity(ConfiguracionWidget.class, host).setup().get();
		// With no list to pick, the configuration screen finishes at once with RESULT_OK, and the
		// widget's title shows the no-lists text.
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(app.getString(R.string.noListas), ((TextView) widgetView().findViewById(R.id.tituloListaWidget)).getText().toString());

		// "0" stands for no choice: the widget shows some existing list.
		int id = (int) store().crearLista("Casa");
		Widget.actualizarWidget(app, AppWidgetManager.getInstance(app), WIDGET);
		assertEquals("Casa", ((TextView) widgetView().findViewById(R.id.tituloListaWidget)).getText().toString());

		// A stored list that was deleted is forgotten.
		app.getSharedPreferences("WidgetPrefs", 0).edit().putString("msg_" + WIDGET, "" + (id + 1)).commit();
		// Casa is the only list and has id, so id + 1 names no list; drawing the widget then
		// removes the stored key.
		Widget.actualizarWidget(app, AppWidgetManager.getInstance(app), WIDGET);
		assertNull(app.getSharedPreferences("WidgetPrefs", 0).getString("msg_" + WIDGET, null));
	}
}
