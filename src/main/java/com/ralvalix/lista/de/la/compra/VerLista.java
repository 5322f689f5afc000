/*
 * Shows one shopping list's products and lets the user add, tick, rename and delete them, keeping
 * a Listas database helper and the home-screen widgets in step. onCreate reads idLista and
 * nombreLista from the launching intent, builds the empty-list placeholder through
 * mostrarNoProductos, then loads rows from recibirProductos and draws one row per product through
 * mostrarProductoEnPantalla, which removes that placeholder. Clicks, long clicks and the Enter key
 * all come to this activity as listener, which dispatches by view id, content description or a tag
 * of the form "producto_<id>" carrying the database id. The counters numElementos and numMarcados
 * decide whether the empty-list and delete-marked buttons are shown, and every change ends with
 * refresoDeWidgets.
 */
package com.ralvalix.lista.de.la.compra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * One instance acts as the TextWatcher, click, key and long-click listener for all its views, so
 * each callback must first tell which view fired.
 */
public class VerLista  extends Activity implements TextWatcher, View.OnClickListener, View.OnKeyListener, View.OnLongClickListener {

	private AdView adView;
	
	/**
	 * Loop index for the product rows read in onCreate; the other loops in this class use their
	 * own local i.
	 */
	int i;
	/**
	 * Highest product id seen; after an insert it holds the id returned by the database helper and
	 * becomes the new row's tag suffix.
	 */
	int maxi;
	int idLista;
	/**
	 * Number of product rows on screen; while it is 0 the placeholder views also open the keyboard
	 * in onClick and imagenVaciarLista stays hidden.
	 */
	int numElementos;
	/**
	 * Number of rows in the "inactivo" (ticked) state; raised in mostrarProductoEnPantalla and
	 * cambiarestado, lowered in cambiarestado, reset by mostrarNoProductos, and a value of 0 hides
	 * imagenEliminarMarcados.
	 */
	int numMarcados;
	/**
	 * Set to 1 when the intent extra says the screen was opened from a widget; getInt gives 0 when
	 * that extra is absent.
	 */
	int desdeWidget;
	
	String nombreLista;

	/**
	 * The result last set (exit signal, new name or deleted list); refresoDeWidgets adds the
	 * widget id to it.
	 */
	Intent resultData = new Intent();
	
	/**
	 * Row text that was long-pressed, held until the confirmation dialog's Yes button hands it to
	 * borrarUnProducto.
	 */
	View argaux;
	
	Typeface fuente;
	RelativeLayout relativo;
	LinearLayout contenedorProductos;
	
	EditText editTextNuevoProducto;
	EditText tituloVerLista;
	
	TextView tvTitulo;
	TextView textoNoProductos;
	
	ImageView nuevoElementoGrande;
	ImageView imagenNuevoProducto;
	ImageView imagenNuevoProducto2;
	ImageView imagenVaciarLista;
	ImageView imagenEliminarMarcados;
	ImageView imagenBorrarLista;
	ImageView imagen;
	ImageView imagenbarra;
	ImageView logotipo2;
	ImageView imagenAuxiliar2;

    @Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

		// Quitando titulo de la aplicacion
		requestWindowFeature(Window.FEATURE_NO_TITLE);// Importante que este antes de cargar el layout

		setContentView(R.layout.verlista);

		// The script font from the app's assets is applied to the new-product field, the
		// placeholder text and each product name.
		fuente = Typeface.createFromAsset(getAssets(),"AndrewScript.ttf");

		desdeWidget = 0;

		// Capturamos los datos de la lista enviados por la actividad anterior
		Bundle bundle = getIntent().getExtras();
		// getExtras is dereferenced directly, so the launching intent must carry extras; idLista
		// selects which products are read and written for the whole screen.
		idLista = bundle.getInt("idLista");
		nombreLista = bundle.getString("nombreLista");

		desdeWidget = bundle.getInt("desdeWidget");

		// This result is set first, so a later rename or delete replaces it; a widget refresh adds
		// to it.
		if(desdeWidget==1){
			// Enviamos la señal de salir de la aplicacion
			resultData = new Intent();
			resultData.putExtra("idListaVuelta", "1");
			setResult(Activity.RESULT_OK, resultData);
		}

		// Numero de elementos en la lista de la compra
		numElementos=0;

		// Numero de productos marcados en la lista de la compra
		numMarcados=0;

		contenedorProductos = (LinearLayout) findViewById(R.id.contenedorListaProductos);

		// Obtenemos un identificador del titulo de la lista de productos
		tituloVerLista = (EditText) findViewById(R.id.tituloVerLista);

		// Obtenemos un identificador para el editText de nuevo producto
		editTextNuevoProducto = (EditText) findViewById(R.id.editTextNuevoProducto);

		// Obtenemos un identificador para la imagenNuevoProducto
		imagenNuevoProducto = (ImageView) findViewById(R.id.imagenNuevoProducto);

		// Obtenemos un identificador para el logotipo2
		logotipo2 = (ImageView) findViewById(R.id.logotipo2);

		// Obtenemos un identificador para la imagenNuevoProducto2
		imagenNuevoProducto2 = (ImageView) findViewById(R.id.imagenNuevoProducto2);

		// Obtenemos un identificador para la imagenVaciarLista
		imagenVaciarLista = (ImageView) findViewById(R.id.imagenVaciarLista);

		// Obtenemos un identificador para la imagenEliminarMarcados
		imagenEliminarMarcados = (ImageView) findViewById(R.id.imagenEliminarMarcados);

		// Obtenemos un identificador para la imagenBorrarLista
		imagenBorrarLista = (ImageView) findViewById(R.id.imagenBorrarLista);

		// Obtenemos un identificador para la imagenAuxiliar2
		imagenAuxiliar2 = (ImageView) findViewById(R.id.imagenAuxiliar2);


        // Configuramos el nuevo producto

        editTextNuevoProducto.setTypeface(fuente);
		editTextNuevoProducto.setTextSize(24);

		// Introducimos el valor del titulo de la lista
		tituloVerLista.setText(nombreLista);

		// Both fields share this watcher, so typing in either one reruns
		// validarTextoNuevoProducto, which recolours both and toggles the add button.
		editTextNuevoProducto.addTextChangedListener(this);
		tituloVerLista.addTextChangedListener(this);

		//asignamos un click listener al imagenNuevoProducto
		imagenNuevoProducto.setOnClickListener(this);

		//asignamos un click listener al logotipo2
		logotipo2.setOnClickListener(this);

		//asignamos un click listener a la imagenNuevoProducto2
		imagenNuevoProducto2.setOnClickListener(this);

		//asignamos un click listener a la imagenVaciarLista
		imagenVaciarLista.setOnClickListener(this);

		//asignamos un click listener a la imagenEliminarMarcados
		imagenEliminarMarcados.setOnClickListener(this);

		//asignamos un click listener a la imagenBorrarLista
		imagenBorrarLista.setOnClickListener(this);

		//asignamos un click listener a la imagenAuxiliar2
		imagenAuxiliar2.setOnClickListener(this);

        //Seleccionamos por defecto el editText de creacion de un nuevo elemento
		editTextNuevoProducto.requestFocus();

		//introducimos la imagen de no productos en la ventana principal
		mostrarNoProductos();

		//Configuramos el boton enter
		tituloVerLista.setOnKeyListener(this);
		editTextNuevoProducto.setOnKeyListener(this);

		// Run once up front so the add button starts faded and unclickable while the field is
		// empty.
		validarTextoNuevoProducto();

        //acceso a la base de datos
        Listas info =new Listas(VerLista.this);

		// A failure to open is only printed; the read below still goes to the helper.
		try {
			info.abrir();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Obtenemos los datos necesarios para rellenar la pagina verlista
		String[][] datos = info.recibirProductos(""+idLista+"");

		// Row 0 of the result is a header: [0][0] is one past the last product row and [0][1] is
		// the column count, so a list with 3 products gives 4 and the loop visits rows 1 to 3.
		int imaxi = Integer.parseInt(datos[0][0]);
        int jmaxi = Integer.parseInt(datos[0][1]);

		info.cerrar();

		int idP = 0;
        maxi = 0;

        // Column 0 of each row is the product id, column 1 its name and column 3 its state
        // (reached as j+2 when j is 1), so at least 4 columns are needed. j runs upward, so idP is
        // already set from column 0 when the name in column 1 is drawn.
        for (i=1; i<imaxi; i++)   {
            for (int j=0; j<jmaxi; j++){
                if(j==0)    {
                    idP = Integer.parseInt(datos[i][j]);
                    if(idP>maxi)    {
                        maxi = idP;
                    }
                }
                if(j==1)    {
					mostrarProductoEnPantalla(datos[i][j], idP, datos[i][j+2]);

					// Incrementar el numero total de elementos en la lista
					numElementos=numElementos+1;
				}
            }
        }

		// Activar o desactivar la imagen de borrar marcados
		if(numMarcados==0){
			// A 0x0 size with no margins hides the button while it stays in its parent row.
			LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(0, 0);
			bparams.setMargins(0, 0, 0, 0);
			imagenEliminarMarcados.setLayoutParams(bparams);
		}else{
			float factorEscala = getResources().getDisplayMetrics().density;
			// 49, 4
			int pixeles49 = (int)(49*factorEscala+0.5f);
			int pixeles4 = (int)(4*factorEscala+0.5f);
			LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(pixeles49, pixeles49);
			bparams.setMargins(pixeles4, 0, pixeles4, 0);
			imagenEliminarMarcados.setLayoutParams(bparams);
		}

		// Activar o desactivar la imagen de vaciar lista
		if(numElementos==0){
			// Same show/hide rule for the empty-list button, driven by numElementos instead of
			// numMarcados.
			LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(0, 0);
			bparams.setMargins(0, 0, 0, 0);
			imagenVaciarLista.setLayoutParams(bparams);
		}else{
			float factorEscala = getResources().getDisplayMetrics().density;
			// 49, 4
			int pixeles49 = (int)(49*factorEscala+0.5f);
			int pixeles4 = (int)(4*factorEscala+0.5f);
			LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(pixeles49, pixeles49);
			bparams.setMargins(pixeles4, 0, pixeles4, 0);
			imagenVaciarLista.setLayoutParams(bparams);
		}

        // A banner ad is built in code and appended to the contenedorPubliDos container from the
        // layout; loadAd starts its request.
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);

        LinearLayout layout = (LinearLayout) findViewById(R.id.contenedorPubliDos);

        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

	}

	// The banner stops and lets go of what it holds with the screen.
	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	// *********************************** Creacion del menu principal ***********************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu)	{
		// Returning true makes the inflated verlistamenu items visible.
		super.onCreateOptionsMenu(menu);
		MenuInflater inflador = getMenuInflater();
		inflador.inflate(R.menu.verlistamenu, menu);
		return true;
	}


	// *********************************** Configuracion del producto ***********************************
	public void mostrarProductoEnPantalla(String producto, int idProducto, String estado){

		// Each call reloads the same asset font into the shared fuente field.
		fuente = Typeface.createFromAsset(getAssets(),"AndrewScript.ttf");

		//Cambiamos la configuracion de padding del texto de aviso de no productos por 0
		textoNoProductos.setPadding(0,0,0,0);

		// mostrarNoProductos must have run first, because textoNoProductos is dereferenced just
		// above; removing views that are no longer children does nothing, so repeating this for
		// every row is harmless.
		contenedorProductos.removeView(textoNoProductos);
		contenedorProductos.removeView(nuevoElementoGrande);

		float factorEscala = getResources().getDisplayMetrics().density;
		// 2, 4, 5, 8, 15, 35, 45
		int pixeles2 = (int)(2*factorEscala+0.5f);
		int pixeles4 = (int)(4*factorEscala+0.5f);
		int pixeles5 = (int)(5*factorEscala+0.5f);
		int pixeles8 = (int)(8*factorEscala+0.5f);
		int pixeles15 = (int)(15*factorEscala+0.5f);
		int pixeles35 = (int)(35*factorEscala+0.5f);
		int pixeles45 = (int)(45*factorEscala+0.5f);

		// Creamos un relativeLayout que contenga el tic y el nombre del nuevo producto
		relativo = new RelativeLayout(this);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativo.setLayoutParams(layoutParams);
		// The tag carries the product id and the content description marks the view kind; onClick
		// reads both to learn which product a tapped row belongs to.
		relativo.setTag("relativo_producto_"+idProducto);

		relativo.setContentDescription("elementoListadoDeProductosRelativo");
		relativo.setClickable(true);
	    relativo.setOnClickListener(this);
		relativo.setPadding(pixeles8,pixeles5,pixeles15,pixeles4);
		contenedorProductos.addView(relativo);


        // A 2 dp grey divider follows each row as a sibling in contenedorProductos, not inside the
        // row.
        LinearLayout barra = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams22 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixeles2);
        barra.setLayoutParams(layoutParams22);
        barra.setPadding(0,0,0,0);
        barra.setClickable(false);
        barra.setBackgroundColor(Color.rgb(0xCA,0xCA,0xCA));
        contenedorProductos.addView(barra);




		
		// Creamos el textView correspondiente al nuevo producto
		tvTitulo = new TextView(VerLista.this);
		tvTitulo.setText(producto);
		tvTitulo.setTypeface(fuente);
		tvTitulo.setTextSize(26);
		tvTitulo.setTag("producto_"+idProducto);
		tvTitulo.setContentDescription("elementoListadoDeProductos");
		tvTitulo.setPadding(0, pixeles2, 0, 0);
		tvTitulo.setClickable(true);
		tvTitulo.setOnClickListener(this);
		tvTitulo.setOnLongClickListener(this);

		// Rows whose stored state is "inactivo" count as marked and are drawn greyed with a
		// strike-through; any other value gets the plain look. cambiarestado uses the same colours
		// and flags to switch a row later.
		if (estado.equals("inactivo")){
			numMarcados++;
			
			relativo.setBackgroundColor(Color.argb(20, 0, 0, 0));
			tvTitulo.setTextColor(Color.argb(255, 141, 141, 141));
			tvTitulo.setPaintFlags(tvTitulo.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			relativo.setBackgroundColor(Color.argb(0, 255, 255, 255));
			tvTitulo.setTextColor(Color.argb(255, 57, 57, 57));
			// Setting the flags to ANTI_ALIAS_FLAG alone also clears any strike-through.
			tvTitulo.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
		}
		tvTitulo.setClickable(true);
		
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The text fills the row from the right with a 45 dp left margin, leaving space at the
		// left for the 35 dp tick image.
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams2.setMargins(pixeles45, 0, 0, 0);
		tvTitulo.setLayoutParams(layoutParams2);
		
		//Alineacion del margen del texto para adaptarlo a las diferentes resoluciones del movil
		tvTitulo.setPadding(0,pixeles2, 0, 0);
	
		//Introducimos los elementos TextView dentro del layout
		relativo.addView(tvTitulo);

		imagen = new ImageView(this);

		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		imagen.setLayoutParams(layoutParams3);

		// tic2 marks a ticked product and tic an open one; cambiarestado swaps between these same
		// two drawables.
		if (estado.equals("inactivo")){
			imagen.setImageResource(R.drawable.tic2);
		}else{
			imagen.setImageResource(R.drawable.tic);
		}
		// 35x35

		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(pixeles35, pixeles35);
		imagen.setLayoutParams(layoutParams4);
		imagen.setContentDescription("elementoListadoDeProductos");
		// This tag lets cambiarestado find the image inside its row, and onClick strips "_imagen"
		// and "producto_" from it to get the id.
		imagen.setTag("producto_imagen_"+idProducto);
		imagen.setClickable(true);
		imagen.setOnClickListener(this);
		
		//Alineacion del margen de la imagen para adaptarla a las diferentes resoluciones del movil
		imagen.setPadding(0, 0, 0, 0);

		relativo.addView(imagen);


		// A drawn row means the list is no longer empty, so the empty-list button is shown at 49
		// dp with 4 dp side margins.
		int pixeles49 = (int)(49*factorEscala+0.5f);
		LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(pixeles49, pixeles49);
		bparams.setMargins(pixeles4, 0, pixeles4, 0);
		imagenVaciarLista.setLayoutParams(bparams);
	}


	// *********************************** Validacion del nuevo texto del nuevo producto ***********************************
	@Override
	public void afterTextChanged(Editable s) {
		// All three TextWatcher callbacks revalidate, so the button and colours are refreshed
		// before, during and after each edit.
		validarTextoNuevoProducto();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		validarTextoNuevoProducto();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		validarTextoNuevoProducto();
	}


	//Validacion del EditText de nuevo producto y del nombre de la lista
	public int[] validarTextoNuevoProducto(){
		// Index 0 is 1 when the new-product text is usable and index 1 is 1 when the title has
		// been changed to a usable name; both stay 0 otherwise.
		int[] retorno = new int[2];

		// El texto del EditText del nuevo producto cumple los estandares
		if (!editTextNuevoProducto.getText().toString().equals("") && editTextNuevoProducto.getText().toString().length()<45 && editTextNuevoProducto.getText().toString().length()>2){
			imagenNuevoProducto.setImageResource(R.drawable.nuevoelemento2);
			imagenNuevoProducto.setClickable(true);
			editTextNuevoProducto.setTextColor(Color.rgb(0x39, 0x39, 0x39));
			retorno[0] = 1;
		}else{ //Descartamos el uso de creacion de un nuevo producto
			imagenNuevoProducto.setImageResource(R.drawable.nuevoelementosuave2);
			imagenNuevoProducto.setClickable(false);
			editTextNuevoProducto.setTextColor(Color.rgb(0xBF, 0x1F, 0x16));
		}

		// El texto del EditText de nombre de lista cumple los estandares
		if (!tituloVerLista.getText().toString().equals(nombreLista)&&!tituloVerLista.getText().toString().equals("") && tituloVerLista.getText().toString().length()<45 && tituloVerLista.getText().toString().length()>2){
			tituloVerLista.setTextColor(Color.argb(255, 255, 255, 255));
			retorno[1] = 1;
		}else{ 
			// El texto del EditText de nombre de lista no cumple los estandares
			if (!tituloVerLista.getText().toString().equals(nombreLista)){
				tituloVerLista.setTextColor(Color.argb(255, 255, 255, 255));
			}
		}
		return retorno;
	}


	// *********************************** Funcion no productos ***********************************
	public void mostrarNoProductos(){
		// Convenio de pixeles para no tener problemas de densidad de pixeles en los dispistivos moviles
		float factorEscala = getResources().getDisplayMetrics().density;
		// 10, 15
		int pixeles10 = (int)(10*factorEscala+0.5f);
		// At density 2.0, 10 dp becomes (int)(20+0.5) = 20 px and 15 dp becomes 30 px.
		int pixeles15 = (int)(15*factorEscala+0.5f);

		// Recogemos el texto de no productos
		String textoNoProductos2 = getString(R.string.noProductos);

		// Imagen grande para crear un nuevo elemento
		nuevoElementoGrande = new ImageView(VerLista.this);
		// "pulsado" matches none of the content descriptions tested in onClick, so a tap here
		// falls through to the identity checks at the end of that method.
		nuevoElementoGrande.setContentDescription("pulsado");
		nuevoElementoGrande.setImageResource(R.drawable.nuevo_elemento_grande);

		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		nuevoElementoGrande.setLayoutParams(layoutParams5);
		nuevoElementoGrande.setClickable(true);
		nuevoElementoGrande.setOnClickListener(this);

		//Alineacion del margen de la imagen para adaptarla a las diferentes resoluciones del movil
		nuevoElementoGrande.setPadding(0,0,0,0);

		textoNoProductos = new TextView(VerLista.this);
		textoNoProductos.setContentDescription("noHayProductos");
		textoNoProductos.setOnClickListener(this);
		textoNoProductos.setText(textoNoProductos2);
		textoNoProductos.setTextSize(26);
		textoNoProductos.setTypeface(fuente);
		textoNoProductos.setTextColor(Color.argb(190, 57, 57, 57));

		//Alineacion del margen del texto para adaptarlo a las diferentes resoluciones del movil
		textoNoProductos.setPadding(pixeles15, pixeles10, pixeles15, pixeles15);

		// They are appended after whatever the container already holds; onCreate calls this before
		// any rows exist, so they appear first.
		contenedorProductos.addView(textoNoProductos);
		contenedorProductos.addView(nuevoElementoGrande);

		// The placeholder stands for an empty list, so the marked count is reset to match.
		numMarcados=0;

		// Widgets are refreshed here as well, so onCreate updates them before the rows are loaded.
		refresoDeWidgets();
	}

	
	// *********************************** Funcion click ***********************************
	@Override
	public void onClick(View v) {
		// Every view routed here needs a content description, because it is dereferenced before
		// the id checks below.
		if (v.getContentDescription().toString().equals("elementoListadoDeProductos")){
			// Works for both the text and the image of a row: "producto_imagen_12" loses "_imagen"
			// to give "producto_12", then "producto_" to give 12; "producto_12" passes the first
			// replace unchanged.
			int idProducto = Integer.parseInt(v.getTag().toString().replace("_imagen", "").replace("producto_", ""));
			Listas o = new Listas(VerLista.this);
            try {
				o.abrir();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Leer estado
			String estado = o.leerEstado(idProducto);
			o.cerrar();

			cambiarestado(idProducto, estado, v);

		}
		if (v.getContentDescription().toString().equals("elementoListadoDeProductosRelativo")){
			String stringIdProducto = v.getTag().toString().replace("relativo_producto_", "");
			int idProducto = Integer.parseInt(stringIdProducto);

			Listas o = new Listas(VerLista.this);
            try {
				o.abrir();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Leer estado
			String estado = o.leerEstado(idProducto);
			o.cerrar();


			// A tap on the row background passes the row's own tick image, because cambiarestado
			// climbs from the given view to its parent row.
			ImageView imagenaux = (ImageView) v.findViewWithTag("producto_imagen_"+idProducto);

			cambiarestado(idProducto, estado, imagenaux);
		}


		// Se pulsa en el boton crear nuevo producto
		if(v.getId() == R.id.imagenNuevoProducto){
			// Reached only while the new-product text is valid, because validarTextoNuevoProducto
			// makes this image unclickable otherwise.
			crearNuevoProducto();
		}


		// Se pulsa imagen logotipo
		if(v.getId()==R.id.logotipo2){
			// The pressed-state image is set just before the screen closes and control returns to
			// the previous activity.
			logotipo2.setImageResource(R.drawable.arriba_izquierda2x);
			finish();
		}


		// Se pulsa en la opcion vaciar lista
		if(v.getId() == R.id.imagenVaciarLista){		
			vaciarLista();
		}

		// Se pulsa en la opcion borrar marcados
		if(v.getId() == R.id.imagenEliminarMarcados){
			borrarMarcados();		
		}

		// Se pulsa en la opcion borrar lista
		if(v.getId() == R.id.imagenBorrarLista){
			borrarLista();
		}

		// Se pulsa en el boton crear nuevo producto
		if((v==textoNoProductos||v==nuevoElementoGrande||v.getId() == R.id.imagenNuevoProducto)&&numElementos==0||(v.getId()==R.id.imagenNuevoProducto2||v.getId()==R.id.imagenAuxiliar2)){
	        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	        editTextNuevoProducto.requestFocus(); //Poniendo el foco en el editText de nuevo producto

		}
	}

	
	// Funcion cambiarestado
	public void cambiarestado(int idProducto, String estado, View v){
		String cestado;
		
		// Only "activo" flips to marked; any other stored value is flipped back to "activo".
		// numMarcados moves by one either way, matching the number of greyed rows.
		if(estado.equals("activo")){
			numMarcados++;

			cestado = "inactivo";
			//reseteamos todos los valores
			RelativeLayout superior = (RelativeLayout) v.getParent();
			superior.setBackgroundColor(Color.argb(20, 0, 0, 0));

			ImageView imagenAux3 = (ImageView) superior.findViewWithTag("producto_imagen_"+idProducto);
			imagenAux3.setImageResource(R.drawable.tic2);


			TextView tvAux = (TextView) superior.findViewWithTag("producto_"+idProducto);
			tvAux.setTextColor(Color.argb(255, 141, 141, 141));
			tvAux.setPaintFlags(tvAux.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// Acceso a la base de datos
			Listas o = new Listas(VerLista.this);
            try {
				o.abrir();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Editar estado
			o.editarEstado(idProducto, cestado);
			o.cerrar();
		}else{
			numMarcados--;

			cestado = "activo";
			//reseteamos todos los valores
			RelativeLayout superior = (RelativeLayout) v.getParent();
			superior.setBackgroundColor(Color.argb(0, 255, 255, 255));

			ImageView imagenAux3 = (ImageView) superior.findViewWithTag("producto_imagen_"+idProducto);
			imagenAux3.setImageResource(R.drawable.tic);

			TextView tvAux = (TextView) superior.findViewWithTag("producto_"+idProducto);
			tvAux.setTextColor(Color.argb(255, 57, 57, 57));
			tvAux.setPaintFlags(Paint.ANTI_ALIAS_FLAG);

			// Acceso a la base de datos
			Listas o = new Listas(VerLista.this);
            try {
				o.abrir();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Editar estado
			o.editarEstado(idProducto, cestado);
			o.cerrar();
		}

		// Widgets are refreshed before the delete-marked button is shown or hidden for the new
		// count.
		refresoDeWidgets();

		// Activar o desactivar la imagen de borrar marcados
		if(numMarcados==0){
			LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(0, 0);
			bparams.setMargins(0, 0, 0, 0);
			imagenEliminarMarcados.setLayoutParams(bparams);
		}else{
			float factorEscala = getResources().getDisplayMetrics().density;
			// 49, 4
			int pixeles49 = (int)(49*factorEscala+0.5f);
			int pixeles4 = (int)(4*factorEscala+0.5f);
			LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(pixeles49, pixeles49);
			bparams.setMargins(pixeles4, 0, pixeles4, 0);
			imagenEliminarMarcados.setLayoutParams(bparams);
		}

	}

	
	
	// *********************************** Crear Nuevo Producto ***********************************
	public void crearNuevoProducto(){
		// realizado records whether the insert threw; the finally block only builds the row and
		// toast when it did not.
		boolean realizado = true;
		String textoNuevoProducto = editTextNuevoProducto.getText().toString();
		

		try{
			textoNuevoProducto = editTextNuevoProducto.getText().toString();
			// The field is cleared before the insert, so the typed text survives only in
			// textoNuevoProducto for the toast and the new row.
			editTextNuevoProducto.setText("");

			//Acceso a la base de datos
			Listas entrada =new Listas(VerLista.this);

            entrada.abrir();

			// Insertar el elemento en la base de datos
			long idmax3 = entrada.crearProducto(textoNuevoProducto, idLista);

			// Conseguir la id del producto y convertirlo en entero
			maxi = (int) idmax3;
            // crearProducto's return value is lowered by one here and raised again in the finally
            // block, so on success maxi ends equal to it: a returned 7 gives 6, then 7, and the
            // row is tagged producto_7.
            maxi=maxi-1;

			entrada.cerrar();

		}
		catch(Exception ex){
			//Produccion del error
			realizado = false;
			// On failure the exception text is shown in a plain dialog and nothing is added to the
			// screen.
			String mensError2 = ex.toString();
			Dialog mensError = new Dialog(VerLista.this);
			mensError.setTitle("Error");
			TextView tv = new TextView(VerLista.this);
			tv.setText(mensError2);
			mensError.setContentView(tv);
			mensError.show();
		}
		finally
		{
			if (realizado)
			{
                maxi++;
				// Producto creado con exito
				String palabraProducto = getString(R.string.palabraProducto);
				String palabraAgregado = getString(R.string.palabraAgregado);

				float factorEscala = getResources().getDisplayMetrics().density;
				int pixeles175 = (int)(175*factorEscala+0.5f);

				//Produccion del mesnaje flotante
				Toast mensNuevoProducto = Toast.makeText(VerLista.this, palabraProducto+": \""+textoNuevoProducto+"\" "+palabraAgregado , Toast.LENGTH_SHORT);
				// The toast sits at the top, 175 dp down, about 263 px at density 1.5.
				mensNuevoProducto.setGravity(Gravity.TOP, 0, pixeles175);
				mensNuevoProducto.show();

				//Eliminamos el texto de no productos en caso de haberlo
				textoNoProductos.setPadding(0,0,0,0);
				// The placeholder is removed here and again inside mostrarProductoEnPantalla; the
				// second removal does nothing.
				contenedorProductos.removeView(textoNoProductos);
				contenedorProductos.removeView(nuevoElementoGrande);

				// Mostramos el nuevo producto
				mostrarProductoEnPantalla(textoNuevoProducto, maxi, "activo");

				// Incrementar el numero total de elementos
				numElementos=numElementos+1;
			}
		}

		// Widgets are refreshed whether or not the insert succeeded.
		refresoDeWidgets();

	}

	
	// *********************************** Funcion del boton enter ***********************************
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		// Se pulsa el boton enter sobre el cuadro de texto de un nuevo producto
		if (v.getId()==R.id.editTextNuevoProducto){
			// The key action is not checked, so both the down and up events of Enter arrive; after
			// the first one the field is empty and validation fails, so one product is created per
			// press.
			if(validarTextoNuevoProducto()[0]==1 && keyCode==KeyEvent.KEYCODE_ENTER){
				crearNuevoProducto();
			}
		}

		// Se pulsa el boton enter sobre el cuadro de texto del nombre de la lista
		if ((v.getId()==R.id.tituloVerLista) && keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){
			// Validation reruns here so the title check uses the text at the moment Enter is
			// pressed.
			// Only the down event counts: on the up event the saved name would be refused as
			// unchanged.
			int[] x = validarTextoNuevoProducto();
			if(x[1]==1){
				editarNombreLista();
			}else{
				//Seleccionamos por defecto el editText del nombre de la lista
				tituloVerLista.requestFocus();

				// Nombre no valido
				String nombreNoValido = getString(R.string.nombreNoValido);
				Toast.makeText(VerLista.this, nombreNoValido, Toast.LENGTH_SHORT).show();
				// An invalid name is replaced by the stored one and validation reruns to recolour
				// the field.
				tituloVerLista.setText(nombreLista);
				validarTextoNuevoProducto();
			}
		}
		// Returning false lets the EditText also handle the key itself.
		return false;
	}

	
	// *********************************** Editar el nombre de la lista ***********************************
	public void editarNombreLista(){
		try {
			Listas editar =new Listas(VerLista.this);
			try {
				editar.abrir();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The saved text then becomes nombreLista, which later title validations compare
			// against.
			editar.editarLista(idLista, tituloVerLista.getText().toString());
			editar.cerrar();
			
			String tituloListaEditado = getString(R.string.tituloListaEditado);
			Toast.makeText(VerLista.this, tituloListaEditado, Toast.LENGTH_SHORT).show();

			nombreLista = tituloVerLista.getText().toString();

			editTextNuevoProducto.requestFocus();

			// Enviamos el nuevo nombre a la vista anterior
			resultData = new Intent();

			// The previous screen receives the new name with the list id as its result.
			resultData.putExtra("nombreListaMod", nombreLista);
			resultData.putExtra("idListaMod", idLista);

			setResult(Activity.RESULT_OK, resultData);

		}catch (Exception e) {
			String s = e.toString();
			Toast.makeText(VerLista.this, "Error: "+s, Toast.LENGTH_SHORT).show();
		}
		refresoDeWidgets();
	}

	
	// *********************************** Pulsacion larga: eliminar producto ***********************************
	@Override
	public boolean onLongClick(View v) {

		// Only product TextViews register a long-click listener, so this check matches just those.
		if (v.getContentDescription().toString().equals("elementoListadoDeProductos")){
			String palabraSi = getString(R.string.palabraSi);
			String palabraNo = getString(R.string.palabraNo);
			String confirmacionEliminarProducto = getString(R.string.confirmacionEliminarProducto);

			argaux = v;
			new AlertDialog.Builder(VerLista.this)
			.setMessage(confirmacionEliminarProducto)
			.setCancelable(false)
			.setPositiveButton(palabraSi, 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The view comes from argaux rather than from this dialog callback's
					// arguments.
					borrarUnProducto(argaux);
				} 
			}).setNegativeButton(palabraNo, null).show();

		}
		return false;
	}

	
	// *********************************** Borrar un producto ***********************************
	public void borrarUnProducto(View vw){
		// The long-pressed view is the product TextView, whose tag is "producto_<id>", so
		// "producto_12" becomes 12.
		String stringIdProducto = vw.getTag().toString().replace("producto_", "");
		int idProducto = Integer.parseInt(stringIdProducto);
		
		Listas borrar =new Listas(VerLista.this);
		try {
			borrar.abrir();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Mensaje de producto borrado correctamente
			String productoBorrado = getString(R.string.productoBorrado);
			Toast.makeText(VerLista.this, productoBorrado, Toast.LENGTH_SHORT).show();
			// The screen is finished and relaunched with its own intent and the current id and
			// name, so the new instance reads the list again in onCreate; the delete below still
			// runs in this method.
			finish();

			Intent intent = getIntent();
			intent.putExtra("idLista", idLista);
			intent.putExtra("nombreLista", nombreLista);
			startActivityForResult(intent, 0);
		}
		
		// borrarProducto takes the product id, unlike borrarProductosInactivos, borrar and
		// borrarProductos below, which take idLista.
		borrar.borrarProducto(idProducto);
		borrar.cerrar();

		refresoDeWidgets();
	}

	
	// *********************************** Borrar elementos marcados ***********************************
	public void borrarMarcados(){
		String palabraSi = getString(R.string.palabraSi);
		String palabraNo = getString(R.string.palabraNo);
		String confirmacionEliminarMarcados = getString(R.string.confirmacionEliminarMarcados);

		// Nothing is deleted until Yes is pressed; No only dismisses, and setCancelable(false)
		// keeps back or outside taps from closing the dialog.
		new AlertDialog.Builder(VerLista.this)
		.setMessage(confirmacionEliminarMarcados)
		.setCancelable(false)
		.setPositiveButton(palabraSi, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				eliminarMarcados();
			} 
		}).setNegativeButton(palabraNo, null).show();
	}

	
	// *********************************** Borrar, metodo para el onClick ***********************************
	public void eliminarMarcados(){
		Listas borrar =new Listas(VerLista.this);
		try {
			borrar.abrir();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Mensaje de marcados borrados correctamente
			String listaBorrada = getString(R.string.listaLimpiada);
			Toast.makeText(VerLista.this, listaBorrada, Toast.LENGTH_SHORT).show();
			// Same finish-and-relaunch step as borrarUnProducto, so the rebuilt screen reflects
			// the removal of marked rows.
			finish();

			Intent intent = getIntent();
			intent.putExtra("idLista", idLista);
			intent.putExtra("nombreLista", nombreLista);
			startActivityForResult(intent, 0);
		}
		// The marked products of this list are removed.
		borrar.borrarProductosInactivos(idLista);
		borrar.cerrar();

		refresoDeWidgets();
	}

	
	// *********************************** Borrar toda la lista ***********************************
	public void borrarLista(){
		String palabraSi = getString(R.string.palabraSi);
		String palabraNo = getString(R.string.palabraNo);
		String confirmacionEliminarProducto = getString(R.string.confirmacionEliminarLista);
		
		new AlertDialog.Builder(VerLista.this)
		.setMessage(confirmacionEliminarProducto)
		.setCancelable(false)
		.setPositiveButton(palabraSi, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				borrar();
			} 
		}).setNegativeButton(palabraNo, null).show();
	}


	// *********************************** Borrar, metodo para el onClick ************************************
	public void borrar(){
		Listas borrar =new Listas(VerLista.this);
		try {
			borrar.abrir();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Mensaje de lista borrada correctamente
			String listaBorrada = getString(R.string.listaBorrada);
			Toast.makeText(VerLista.this, listaBorrada, Toast.LENGTH_SHORT).show();

			// Enviamos los datos de la lista borrada a la vista anterior
			resultData = new Intent();

			resultData.putExtra("nombreListaMod", nombreLista);
			resultData.putExtra("idListaMod", idLista);

			// Unlike the other deletes, this one does not relaunch the screen: it returns
			// nombreListaMod and idListaMod to the caller and closes.
			setResult(Activity.RESULT_OK, resultData);

			finish();
		}
		// borrar runs with the list id to remove the list itself.
		borrar.borrar(idLista);
		borrar.cerrar();

		refresoDeWidgets();
	}

	
	// *********************************** Vaciar toda la lista ***********************************
	public void vaciarLista(){
		String palabraSi = getString(R.string.palabraSi);
		String palabraNo = getString(R.string.palabraNo);
		String confirmacionEliminarProducto = getString(R.string.confirmarVaciarLista);
		
		new AlertDialog.Builder(VerLista.this)
		.setMessage(confirmacionEliminarProducto)
		.setCancelable(false)
		.setPositiveButton(palabraSi, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				vaciar();
			} 
		}).setNegativeButton(palabraNo, null).show();	
	}


	// *********************************** Vaciar, metodo para el onClick ***********************************
	public void vaciar(){
		Listas vaciar =new Listas(VerLista.this);
		try {
			vaciar.abrir();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Mensaje de lista vaciada correctamente
			String listaVaciada = getString(R.string.listaVaciada);
			Toast.makeText(VerLista.this, listaVaciada, Toast.LENGTH_SHORT).show();
			// Same finish-and-relaunch step as the other row deletes, so the new screen opens on
			// an empty list and shows the placeholder.
			finish();

			Intent intent = getIntent();
			intent.putExtra("idLista", idLista);
			intent.putExtra("nombreLista", nombreLista);
			startActivityForResult(intent, 0);

		}
		// All of this list's products are removed.
		vaciar.borrarProductos(idLista);
		vaciar.cerrar();

		refresoDeWidgets();
	}
	
	// *********************************** Funcion del menu ***********************************
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item)	{
		// Menu items reuse the same confirmation methods and focus steps as the on-screen buttons.
		switch (item.getItemId())			{
		// Boton Nuevo Producto
		case R.id.menuNuevoProducto:
            InputMethodManager imm;
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // SHOW_FORCED toggles the soft keyboard open before focus moves to the new-product
            // field.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            editTextNuevoProducto.requestFocus(); //Poniendo el foco en el editText de nuevo producto
			break;
			// Boton eliminar marcados
		case R.id.menuEliminarMarcados:
			borrarMarcados();
			break;
			// Boton vaciar lista
		case R.id.menuVaciarLista:
			vaciarLista();
            break;
			// Boton eliminar Lista
		case R.id.menuBorrarLista:
			borrarLista();
            break;

		case R.id.menuEditarLista:
            InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm2.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            tituloVerLista.requestFocus(); //Poniendo el foco en el titulo de la lista
            break;

		case R.id.menuVolver:
			finish();
			break;
		default:
			// Unknown items go to the superclass, whose result is returned instead of true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}


	public void irAUrl(Activity activity, String url) {
		// The url opens in whatever app handles ACTION_VIEW for it, started from the given
		// activity rather than necessarily this one.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		activity.startActivity(i);
	}

	// *********************************** Actualizador del widget correspondiente a la lista ***********************************
	public void refresoDeWidgets(){

		// Widget.widgetIds is a static array of widget ids; slots holding 0 are skipped and
		// every other id is redrawn through Widget.actualizarWidget.
		int[] wids = Widget.widgetIds;

        for (int i=0; i<wids.length;i++){
            if(wids[i]!=0){
                //inicia preferencias compartidas
                SharedPreferences prefs = getSharedPreferences("WidgetPrefs", MODE_PRIVATE);

                //actualiza las preferencias compartidas
                SharedPreferences.Editor editor = prefs.edit();

                //guarda las preferencias del widget
                editor.commit();

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                Widget.actualizarWidget(this, appWidgetManager, wids[i]);

                // pasa el widget actualizado al activity result
                resultData.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, wids[i]);
                // The widget id joins the result already set, so the last nonzero id is added to
                // it without dropping its other extras.
                setResult(RESULT_OK, resultData);
            }
        }


    }


}
