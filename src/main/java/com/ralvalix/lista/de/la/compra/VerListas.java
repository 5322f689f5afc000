/*
 * Shows every shopping list stored in the database as a row in a scrolling container, lets the
 * user add a list from the text field at the top and delete one through a confirmation dialog, and
 * opens a tapped list in the VERLISTA activity. onCreate reads all lists through Listas and builds
 * one row per list with mostrarListaEnPantalla, or the empty-state prompt with mostrarNoListas.
 * Rows are told apart in onClick by content description, and their tags carry the list id. Every
 * change ends in refresoDeWidgets, which redraws the home-screen widgets whose ids Widget keeps in
 * its static array.
 */
package com.ralvalix.lista.de.la.compra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.ViewGroup.LayoutParams;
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
 * One instance is the click listener for every generated row, delete icon and prompt, the key
 * listener for the name field and its text watcher.
 */
public class VerListas extends Activity implements TextWatcher, View.OnClickListener, View.OnKeyListener{
	
	ImageView imagenAuxiliar, imagen, imagenNuevaLista;
	RelativeLayout relativo;
	LinearLayout lineal;
	/**
	 * numElementos counts the rows on screen; it picks each row's background and tells onClick
	 * whether the empty-state prompt is showing. maxi tracks the highest list id seen, which
	 * becomes the id tagged on a newly created row.
	 */
	int indiceFila, numElementos, maxi;
	TextView tvTitulo, tituloVerListas, tvTitulo2;
	ImageView nuevoElementoGrande;
	LinearLayout contenedorListas;
	EditText edittextnuevalista;
	/**
	 * Holds the tapped delete icon between the click and the dialog's "yes" button, because the
	 * anonymous dialog listener reads the view from this field.
	 */
	View vistaABorrar;
	/**
	 * Name of the list last sent to VERLISTA, compared in onActivityResult with the name that
	 * comes back.
	 */
	String nombreDeListaEnviado;
	String nombreLista;
	int idLista;
	private AdView adView;

	@Override
    public void onCreate(Bundle instanciaGuardada) {
        super.onCreate(instanciaGuardada);
        //Ocultar título de aplicación
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        //Elegir layout
        setContentView(R.layout.verlistas);     
        
        //Invocar lista si la lista fue invocada desde el widget:
    	Bundle extras = getIntent().getExtras();
 	   	// Extras are present when a widget tap launches this activity, and also on the
 	   	// self-restart from onActivityResult, which sets idLista to 0.
 	   	if(extras != null){
 	    	int idListaRecibida=0;
 	    	String nombreListaRecibida = "";
 	    	idListaRecibida = extras.getInt("idLista");
 	    	nombreListaRecibida = extras.getString("nombreLista");
 	    	
 	    	//Lanza lista si hay una seleccionada desde el widget, sino no hace nada
 	        if (idListaRecibida!=0 && nombreListaRecibida.equals("")!=true) {
 	        	// An id of 0 is how the restart from onActivityResult avoids reopening the list it
 	        	// just returned from. When a list does open here, this screen still builds
 	        	// underneath, so pressing back lands on it.
 	        	Intent in = new Intent("com.ralvalix.lista.de.la.compra.VERLISTA");
 	        	in.putExtra("idLista", idListaRecibida);
 	 	        in.putExtra("nombreLista", nombreListaRecibida);
 	 	       // desdeWidget is sent only on this path, never from invocarLista.
 	 	       in.putExtra("desdeWidget", 1);
 	 	       nombreDeListaEnviado=nombreListaRecibida;
 	 	       startActivityForResult(in, 0);
 	        }
 	    }
 	   
    	//Recibir e definir items
    	tituloVerListas = (TextView)findViewById(R.id.tituloVerListas);
    	edittextnuevalista = (EditText) findViewById (R.id.editTextNuevaLista);
    	imagenNuevaLista = (ImageView)findViewById(R.id.imagenNuevaLista);
    	imagenAuxiliar = (ImageView)findViewById(R.id.imagenAuxiliar);
    	contenedorListas = (LinearLayout)findViewById(R.id.contenedorListas);
    	
    	edittextnuevalista.addTextChangedListener(this);
    	imagenNuevaLista.setOnClickListener(this);
    	imagenAuxiliar.setOnClickListener(this);
    	
        edittextnuevalista.setOnKeyListener(this);

    	//Contar elementos
        String titulo;
        numElementos=0;

 	   //Base de datos (recibir)
     	Listas info = new Listas(this);
     	try {
     		 info.abrir();
     	}catch(Exception e){
     		 e.printStackTrace();
     	}
        // Row 0 of the returned table is a header: [0][0] holds the row count including that
        // header, and [0][1] the column count. Each later row holds the list id in column 0 and
        // its title in column 1.
        String [][] datos = info.recibirLista();
        info.cerrar();
        
        //Mostrar lista
        int filas = Integer.parseInt(datos[0][0]);
        // For example, with two lists stored, filas is 3 and the loop below visits rows 1 and 2.
        int columnas = Integer.parseInt(datos[0][1]);
        maxi=0;
        int valor=0;
	    
        // Column 0 is read before column 1 in each row, so valor already holds this row's id when
        // the title is shown.
        for (indiceFila = 1; indiceFila < filas; indiceFila++) {
			for (int j = 0; j < columnas; j++) {
				if(j==0)
				{
					// Keeping the largest id here seeds the id that crearNuevaLista later gives a
					// new row.
					valor=Integer.parseInt(datos[indiceFila][j]);
					//Buscar el máximo para mostrar la última (más nueva)
				    if (valor>maxi){maxi=valor;}
				}
				if(j==1)
				{
					titulo = datos[indiceFila][j];
					
		        	//Mostrar lista nueva
		        	mostrarListaEnPantalla(titulo, valor);
		        	// Counted after the row is drawn, so the first row sees 0 and gets the shaded
		        	// background.
		        	numElementos++;
				}
			}	        
		}
        
        // filas equal to 1 means only the header row came back, so no lists exist.
        if (filas==1) 
        {
            //Mostrar "imagen" grande de añadir lista
            mostrarNoListas();
        };
        
        //PUBLICIDAD
        // Create the AdView, add it to the layout and load a request.
        adView = new AdView(this);
        // The banner goes into the contenedorPubli container from the layout and starts loading at
        // once.
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);
        LinearLayout layout = (LinearLayout)findViewById(R.id.contenedorPubli);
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
    
	//Crear menu
    @Override
  	  public boolean onCreateOptionsMenu(Menu menu) {
  	      super.onCreateOptionsMenu(menu);
  	      MenuInflater inflater = getMenuInflater();
  	    inflater.inflate(R.menu.verlistasmenu, menu);
  	    return true;
    }
    
    
    /**
     * All three watcher callbacks re-run the same check. Only afterTextChanged sees the final
     * text; the other two keep the add button in step while typing.
     */
    public void afterTextChanged(Editable texto) {
    	validarTextoNuevaLista();
	}
	@Override
	public void beforeTextChanged(CharSequence texto, int inicio, int cuenta, int despues) {
		validarTextoNuevaLista();
	}
	@Override
	public void onTextChanged(CharSequence texto, int inicio, int antes, int cuenta) {
		validarTextoNuevaLista();
	}
	
	/**
	 * Returns 1 and turns the add icon active and the text white when the trimmed-free text has 3
	 * to 44 characters; otherwise it dims the icon, makes it unclickable and tints the text. For
	 * example, "pan" (3) passes, while "té" (2) and an empty field fail.
	 */
	public int validarTextoNuevaLista() {
		int valido=0;
		if (((edittextnuevalista.getText().toString()).equals("") != true) && (((edittextnuevalista.getText().toString()).length()<45) && (edittextnuevalista.getText().toString()).length() > 2)) {
			imagenNuevaLista.setImageResource(R.drawable.nuevoelemento);
			// onClick reads this tag, not isClickable, to decide whether a tap on the add icon
			// creates a list.
			imagenNuevaLista.setTag("clickable");
			imagenNuevaLista.setClickable(true);
			edittextnuevalista.setTextColor(Color.rgb(255, 255, 255));
			valido = 1;
        } else {
        	imagenNuevaLista.setImageResource(R.drawable.nuevoelementosuave);
        	imagenNuevaLista.setTag("noclickable");
        	imagenNuevaLista.setClickable(false);
        	edittextnuevalista.setTextColor(Color.rgb(168, 82, 59)); //Color claro
        }
		return valido;
	}
  
    //onClick 
    @Override
	public void onClick(View vista) {
		// The add icon only creates a list while validarTextoNuevaLista has marked it "clickable".
		// Otherwise the content description tells a row title ("elementoListadoDeListas") from its
		// delete icon ("elementoBorrarLista").
		if(vista==imagenNuevaLista && (imagenNuevaLista.getTag().toString()).equals("clickable")==true)
		{
			crearNuevaLista();
		}
		else if (((vista.getContentDescription().toString()).equals("elementoListadoDeListas"))==true)
		{
			//Hace cositas dentro de la lista
			String stringIdLista = vista.getTag().toString();
			// A title tagged "lista_7" becomes id 7, and the row's visible text is passed as the
			// list name.
			stringIdLista = stringIdLista.replace("lista_", "");
			int idLista = Integer.parseInt(stringIdLista);
			TextView vistaLista=(TextView)vista;
			invocarLista(idLista, vistaLista.getText().toString());
		}
		else if (((vista.getContentDescription().toString()).equals("elementoBorrarLista"))==true)
		{
			String palabraSi = getString(R.string.palabraSi);
			String palabraNo = getString(R.string.palabraNo);
			String confirmacionEliminarLista = getString(R.string.confirmacionEliminarLista);
			
			// The deletion itself waits for the "yes" button; "no" just closes the dialog.
			vistaABorrar=vista;
	    	new AlertDialog.Builder(this).setMessage(confirmacionEliminarLista).setCancelable(false).setPositiveButton(palabraSi, new DialogInterface.OnClickListener()
			 {
			   public void onClick(DialogInterface dialog, int id)
			   {
			    //Borrar la lista
			    borrarUnaLista(vistaABorrar);
			   }
			  }).setNegativeButton(palabraNo, null).show();
		}
		
		//Con esto se puede acceder al layout para crear una nueva lista
		if(((vista == tvTitulo2)||(vista == nuevoElementoGrande)||(vista == imagenNuevaLista))&&(numElementos==0)||(vista == imagenAuxiliar)){
        	// Java binds && tighter than ||, so the auxiliary image always raises the keyboard,
        	// while the empty-state text, the large image and the add icon do so only when no list
        	// rows exist.
        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); 
        	edittextnuevalista.requestFocus(); 
		}
	}
	
	/**
	 * Builds one row: a shaded-or-plain RelativeLayout with the clickable title on the left and a
	 * 35dp delete icon on the right, and appends it to contenedorListas. The indiceFila parameter
	 * is the list id and hides the field of the same name; it goes into both tags. The fields
	 * relativo, lineal, tvTitulo and imagen end up pointing at the newest row only.
	 */
	public void mostrarListaEnPantalla(String titulo, int indiceFila)
	{
    	//Dar dimensiones
    	final float escala = getResources().getDisplayMetrics().density;
    	// Converts dp to pixels rounded to the nearest pixel. For example, at density 2.0, 8 * 2 +
    	// 0.5 = 16.5, which truncates to 16 px.
    	int dp8 = (int) (8 * escala + 0.5f);
    	int dp15 = (int) (15 * escala + 0.5f);
    	int dp35 = (int) (35 * escala + 0.5f);
    	int dp45 = (int) (45 * escala + 0.5f);
    	
		//Crear relativo
    	relativo = new RelativeLayout(this);
    	RelativeLayout.LayoutParams paramsi =  new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	paramsi.addRule(RelativeLayout.CENTER_VERTICAL , RelativeLayout.TRUE);
    	relativo.setLayoutParams(paramsi);

    	//Color diferente a alternados
    	if (numElementos%2==0)
    	{
    		// Rows drawn while the count is even (the 1st, 3rd, ...) are shaded, giving
    		// alternating stripes.
    		relativo.setBackgroundColor(Color.rgb(218, 218, 218));
    	}
    	
    	//Padding relativo
    	relativo.setPadding(dp15, dp8, dp15, dp8);
    	
    	//Colocar relativo
    	contenedorListas.addView(relativo);
    	
    	//Crear título y definir qué es cuando se pulsa
    	tvTitulo = new TextView(this);
        tvTitulo.setText(titulo);
        tvTitulo.setTextSize(21);
        tvTitulo.setContentDescription("elementoListadoDeListas");
        tvTitulo.setTag("lista_"+indiceFila);
        tvTitulo.setPadding(0, 0, 0, 0);
        tvTitulo.setTextColor(Color.rgb(57, 57, 57));

        tvTitulo.setClickable(true);
        
        //Parámetrs del título
        RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 45dp right margin on the title keeps long names from running under the 35dp delete
        // icon aligned to the right edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        
    	//Margenes (título)
        params.setMargins (0, 0, dp45, 0);
        
        //Ponerle los parámetros al título
        tvTitulo.setLayoutParams(params);
    	
    	tvTitulo.setOnClickListener(this);
        
    	//Añadir título al relativo;
        relativo.addView(tvTitulo);

    	//Crear LinearLayout para imagen contenedor de imagen
    	lineal = new LinearLayout(this);
    	RelativeLayout.LayoutParams params2 =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    	params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    	lineal.setLayoutParams(params2);
    	
    	//Crear imagen y definir qué es cuando se pulsa
    	imagen = new ImageView (this);
    	imagen.setImageResource(R.drawable.eliminar);
    	LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(dp35,dp35) ;
    	imagen.setLayoutParams(layoutParams);
    	// borrarUnaLista strips the "eliminar_lista_" prefix from this tag to get the id back.
    	imagen.setTag("eliminar_lista_"+indiceFila);
    	imagen.setClickable(true);
    	imagen.setContentDescription("elementoBorrarLista");
    	
    	imagen.setOnClickListener(this);
        
    	//Añadir imagen al linearlayout
    	lineal.addView(imagen);
    	
    	//Añadir linearlayout al relativo
    	relativo.addView(lineal);
    	
	}
	
	/**
	 * Adds the "no lists" text and the large add image, both tapping through to onClick to open
	 * the keyboard. crearNuevaLista removes these two views when the first list is added.
	 */
	public void mostrarNoListas()
	{
    	//Dar dimensiones
    	final float escala = getResources().getDisplayMetrics().density;
    	int dp10 = (int) (10 * escala + 0.5f);
    	int dp15 = (int) (15 * escala + 0.5f);
    	
    	String noListas = getString(R.string.noListas);
    	
    	//Definir imagen
    	nuevoElementoGrande = new ImageView(this);
    	nuevoElementoGrande.setContentDescription("pulsado");
    	nuevoElementoGrande.setOnClickListener(this);
    	RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    	params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    	nuevoElementoGrande.setLayoutParams(params);
    	nuevoElementoGrande.setImageResource(R.drawable.nuevo_elemento_grande);
    	nuevoElementoGrande.setClickable(true);
    	nuevoElementoGrande.setOnClickListener(this);
    	nuevoElementoGrande.setPadding(0, 0, 0, 0);
    	
    	//Definir título
        tvTitulo2 = new TextView(this);
        tvTitulo2.setContentDescription("pulsado");
        tvTitulo2.setText(noListas);
        tvTitulo2.setTextSize(23);
        tvTitulo2.setTextColor(Color.argb(190, 57, 57, 57));
        tvTitulo2.setPadding(dp15, dp10, dp15, dp15);
        tvTitulo2.setClickable(true);
        tvTitulo2.setOnClickListener(this);
        
        //Colocar título
        contenedorListas.addView(tvTitulo2);
        
    	//Colocar imagen
        contenedorListas.addView(nuevoElementoGrande);
    	
    	
        //Refresar Widget (desde el método)
    	refresoDeWidgets();
	}
	
	/**
	 * Opens the list screen with request code 0, so onActivityResult runs when it returns.
	 */
	public void invocarLista(int idLista, String nombreLista)
	{
		//Abrir siguiente activity
		Intent in = new Intent("com.ralvalix.lista.de.la.compra.VERLISTA");
		in.putExtra("idLista", idLista);
	    in.putExtra("nombreLista", nombreLista);
	    nombreDeListaEnviado=nombreLista;
	    startActivityForResult(in, 0);
	}
	
	/**
	 * Parses the id from the delete icon's tag, for example "eliminar_lista_4" gives 4, then
	 * deletes that list and refreshes the widgets.
	 */
	public void borrarUnaLista(View view)
	{
		//Borrar la lista pulsada
    	String stringIdListael = view.getTag().toString();
        stringIdListael = stringIdListael.replace("eliminar_lista_", "");
        int idListael = Integer.parseInt(stringIdListael);

        //Base de datos (BORRAR)
        Listas borrar = new Listas(this);
        try {
        	borrar.abrir();
       	} catch(Exception e){
       	    e.printStackTrace();
       	} finally {
			String listaBorrada = getString(R.string.listaBorrada);
       		Toast.makeText(this, listaBorrada, Toast.LENGTH_SHORT).show();
       		// finish() and startActivity only request a fresh copy of this screen. This method
       		// keeps running, so the delete and widget refresh below still happen before the new
       		// copy reads the database.
       		finish();
			startActivity(getIntent());
       	}	    
        borrar.borrar(idListael);
        borrar.cerrar();
        
        //Refresar Widget
    	refresoDeWidgets();
	}

	/**
	 * Runs when the list screen returns. Its result may carry the list's possibly renamed title
	 * and a flag; any returned data triggers a widget refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        if (data != null) {
	        String nombreListaMod, idListaVuelta; 
	        nombreListaMod = data.getStringExtra("nombreListaMod");
	        idListaVuelta = data.getStringExtra("idListaVuelta");
	        	refresoDeWidgets();
	        	// When the condition holds, the screen rebuilds itself by restarting with idLista
	        	// set to 0, so onCreate does not reopen the list that was just closed.
	        	if (nombreDeListaEnviado!=nombreListaMod || idListaVuelta.equals("1"))
	        	{
		    		finish();
		    		startActivity(getIntent().putExtra("idLista", 0));
		        }
	     }
	    }
	
	/**
	 * The listener sees both the down and the up event of Enter. The first creates the list and
	 * clears the field, so the second fails validation and makes no duplicate.
	 */
	@Override
	public boolean onKey(View vista, int codigoTecla, KeyEvent evento) {
		if((vista.getId() == R.id.editTextNuevaLista) && (validarTextoNuevaLista() == 1) && (codigoTecla == KeyEvent.KEYCODE_ENTER)){
			crearNuevaLista();
		}
		// Returning false lets the EditText handle the key as usual.
		return false;
	}

	/**
	 * Reads the name before clearing the field, inserts the list and, on success, announces it and
	 * appends its row. Any exception shows its text in a plain dialog and adds no row. The widgets
	 * are refreshed in both cases.
	 */
	public void crearNuevaLista()
	{        
		String nombrelista = edittextnuevalista.getText().toString();
    	boolean funciona=true;

    	try
    	{
    		//Recibir nombre
    		nombrelista = edittextnuevalista.getText().toString();
    		
    		//Resetear edittext
        	edittextnuevalista.setText("");
        	
        	//para insertar una nueva lista
		    Listas entrada = new Listas(this);
		    entrada.abrir();
		    long idNuevaLista = entrada.crearLista(nombrelista);
		    // Stores one less than the new id because the success branch below increments maxi
		    // first. For example, an insert returning 12 leaves maxi at 11, and the row is tagged
		    // 12.
		    maxi= ((int) idNuevaLista)-1;
		    entrada.cerrar();
        
		    
        } catch (Exception ex)
        {
			funciona=false;
        	String error = ex.toString();
        	Dialog dlg = new Dialog(this);
	        dlg.setTitle("Error");
	        TextView tv = new TextView(this);
	        tv.setText(error);
	        dlg.setContentView(tv);
	        dlg.show();
        }
        
        finally
        {
        	// funciona is false only when the try block threw, so a failed insert never adds a row
        	// or bumps numElementos.
        	if (funciona){
            	//Mostrar mensaje
            	final float escala = getResources().getDisplayMetrics().density;
            	int dp175 = (int) (175 * escala + 0.5f);
            	
            	maxi++;
        		
				String palabraLista = getString(R.string.palabraLista);
				String palabraCreada = getString(R.string.palabraCreada);
				Toast mensNuevaLista = Toast.makeText(this, palabraLista+" "+"\""+nombrelista+"\""+" "+palabraCreada, Toast.LENGTH_SHORT);
		    	mensNuevaLista.setGravity(Gravity.TOP, 0, dp175);
		    	mensNuevaLista.show();
		    	
		    	//Quitar datos informativos
		    	contenedorListas.removeView(tvTitulo2);
		    	// Removing views that were never added does nothing, so this is harmless when
		    	// lists already existed.
		    	contenedorListas.removeView(nuevoElementoGrande);
		    	
		    	//Llamar la lista creada para que se muestre
		    	mostrarListaEnPantalla(nombrelista, maxi);
		    	numElementos++;
        	}
        }
    	
    	//Refresar Widget
    	refresoDeWidgets();
    }
	
	//Menú
  	  public boolean onOptionsItemSelected(MenuItem item) {
  		  // The new-list item does the same as the auxiliary image: it forces the keyboard up and
  		  // focuses the name field.
  		  switch (item.getItemId()) {
  		  case R.id.menuNuevaLista:
  			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
  		    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); 
  	    	edittextnuevalista.requestFocus(); 
  			break;
  		  case R.id.menuVotar:    
  			// Opens this app's store page through irAUrl.
  			String stringUrl = "https://play.google.com/store/apps/details?id=com.ralvalix.lista.de.la.compra";
  			irAUrl (VerListas.this, stringUrl);
  			break;
  		  case R.id.menuSalir:
        		finish();
  			  break;
  		  default:
  		      return super.onOptionsItemSelected(item);      
  		  }
  			return true;
  		}
  	  
    //Abrir una url desde el propio programa
  	public void irAUrl (Activity activity, String url) {
  	    // ACTION_VIEW with an https URI lets the system choose a browser or matching app.
  	    Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.setData(Uri.parse(url));
    	activity.startActivity(intent);
  }
  	
  	//Refresar TODOS los widgets de la aplicación al producirse un cambio:
  	public void refresoDeWidgets ()
  	{
  		// Reads the ids that Widget.onUpdate last stored. Until then the array is ten zeros, so
  		// nothing is redrawn.
  		int [] widgetIdMio = Widget.widgetIds; 
  		
  		for (int index=0; index < widgetIdMio.length; index++) {
  	        int appWidgetId = widgetIdMio[index];
  	        
  	        //Las posiciones sin widget valen 0
  	        if (appWidgetId != 0) {
  	        	// Each live widget is redrawn straight from the database through
  	        	// Widget.actualizarWidget, with no broadcast.
  	        	final SharedPreferences settings = getSharedPreferences("WidgetPrefs", MODE_PRIVATE);
  	        	SharedPreferences.Editor editor = settings.edit();
  	        	editor.commit();
  	   		
  	        	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
  	        	Widget.actualizarWidget (VerListas.this, appWidgetManager,appWidgetId);
  	    	
  	        	Intent resultValue = new Intent();
  	        	resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
  	        	// Each pass overwrites the result, so the activity ends up carrying the last
  	        	// non-zero widget id.
  	        	setResult(RESULT_OK, resultValue);
  	        }
  		}
  	}
}
