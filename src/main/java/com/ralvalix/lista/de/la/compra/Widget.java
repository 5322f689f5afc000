/*
 * Home-screen widget that shows one shopping list's title and its products marked "activo". The
 * list comes from the per-widget preference "msg_<widgetId>" or, when that is absent, from a
 * random list. onUpdate draws each widget and stores the ids in a static array that VerListas
 * reads to redraw widgets after edits. A tap broadcasts ACTUALIZAR_WIDGET with the widget id;
 * onReceive redraws that widget and launches the app with idLista and nombreLista, which
 * VerListas.onCreate uses to open the list. The static idReal and textoMensaje carry the last
 * drawn list from actualizarWidget to onReceive.
 */
package com.ralvalix.lista.de.la.compra;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository;
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList;
import com.ralvalix.lista.de.la.compra.data.userconfig.UserConfigRepository;
import com.ralvalix.lista.de.la.compra.services.ListViewWidgetService;
import com.ralvalix.lista.de.la.compra.widgets.ListViewWidgetFactory;

import org.kodein.di.DIAware;
import org.kodein.di.DIAwareKt;
import org.kodein.di.DirectDI;
import org.kodein.type.TypeTokensJVMKt;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

public class Widget extends AppWidgetProvider {
	
	/**
	 * Holds ten zeros until the first onUpdate replaces it with the ids of all of this provider's
	 * widgets; VerListas skips zero entries.
	 */
	public static int [] widgetIds = new int [10];
	public static Intent launchIntent;
	public static String packageName;
	/**
	 * Both are written by every actualizarWidget call and read right afterwards in onReceive, so
	 * they always describe the widget drawn last.
	 */
	public static int idReal;
	public static String textoMensaje;
	/**
	 * updateAppWidget reads the lists here, one widget after another, never on the main thread;
	 * each drawing then goes back to the main thread in the same order.
	 */
	private static final Executor hiloListas = Executors.newSingleThreadExecutor();

	/**
	 * The static array is replaced by the ids of every widget of this provider, not only those in
	 * this update batch.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){
		//Repositorios de la aplicación (Kodein)
		DirectDI di = DIAwareKt.getDirect((DIAware) context.getApplicationContext());
		ShoppingListsRepository shoppingListsRepository = di.Instance(TypeTokensJVMKt.erased(ShoppingListsRepository.class), null);
		UserConfigRepository userConfigRepository = di.Instance(TypeTokensJVMKt.erased(UserConfigRepository.class), null);
		//La emisión sigue viva hasta que se dibujen (null fuera de una emisión)
		final PendingResult resultado = goAsync();

		//Actualizar TODOS los widgets de la aplicación al producirse un cambio:
  		for (int index=0; index < appWidgetIds.length; index++) {
  	        int appWidgetId = appWidgetIds[index];
  	    	
  	    	updateAppWidget (shoppingListsRepository, userConfigRepository, context, appWidgetId, appWidgetManager);
  		}	        
  	    		
  		//Almacenar información de los widget para luego actualizarlos corectamente:
        widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget.class));

        if (resultado != null) {
        	final Handler principal = new Handler(Looper.getMainLooper());
        	hiloListas.execute(() -> principal.post(resultado::finish));
        }
    }

	/**
	 * Drops the stored list choice of each removed widget in one commit, then lets the base class
	 * finish.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	   //Elminar preferencias de widgets eliminados de la pantalla:
	   final SharedPreferences settings = context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
       SharedPreferences.Editor editor = settings.edit();
	   for (int index=0; index < appWidgetIds.length; index++) {
	        int appWidgetId = appWidgetIds[index];
	        editor.remove("msg_"+appWidgetId);
	   }
	   editor.commit();
	   super.onDeleted(context, appWidgetIds);
	}
	
    /**
     * Picks the list to show, writes its title and active products into a RemoteViews, attaches
     * the tap broadcast and pushes it to the widget. It opens a new Listas connection for each
     * step, including once per product.
     */
    public static void actualizarWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {  

		//Mostrar la lista donde lo ha dejado:
    	//Mostrar la lista asociada al widget (según el id de dicho widget)
    	final SharedPreferences settings = context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
    	// "0" is both the default for a missing key and the marker for "no list chosen".
    	String idRecibida = settings.getString("msg_"+appWidgetId, "0");
    	
    	//Actuelizar la vista
	  	RemoteViews controles = new RemoteViews(context.getPackageName(),R.layout.widget);

	  	if (idRecibida.equals("0"))
    	{
    		String texto= new String();
        	
        	//Obtener id de forma aleatoria
        	//Base de datos (recibir listas con el nuevo método)
        	Listas objeto = new Listas(context);
        	
        	try {
        		objeto.abrir();
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	
        	//Conseguir id de forma aleatoria de una lista, si está vacío su id=0)
        	idRecibida = objeto.recibirListaAlAzar();
        	// idRecibida is overwritten here, so the product query further down reads the randomly
        	// chosen list.
        	idReal=Integer.parseInt(idRecibida);
        	
        	// An id of 0 from recibirListaAlAzar means the database has no lists; the title then
        	// falls back to the "no lists" string.
        	if (idReal!=0) 
        	{
            	//Conseguir nombre de la lista recien obtenida
            	
            	texto = objeto.recibirNombreLista(String.valueOf(idReal));
        		textoMensaje=texto;
        	}
        	
        	else 
        	{
        		texto = context.getString(R.string.noListas);
        	}
        	
        	//Cerrar la base de datos
        	objeto.cerrar();
    		//Mostrar título de la lista
    		controles.setTextViewText(R.id.tituloListaWidget, texto);
    		
    	}
    	
    else
    {
    	//Conseguir nombre de la lista pasando la ID que recibido
    	Listas objetoListas = new Listas(context);
    	
    	try {
    		objetoListas.abrir();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	//Para conseguir el nombre de la lista:
    	idReal=Integer.parseInt((idRecibida));
    	
    	textoMensaje = objetoListas.recibirNombreLista(String.valueOf(idReal));
    	
    	//Cerrar la base de datos
    	objetoListas.cerrar();
    	
 		//Mostrar título de la lista
 		controles.setTextViewText(R.id.tituloListaWidget, textoMensaje);
 		
 		//Vaciar SharedPreferences si la lista ha sido borrada
 		if (textoMensaje.equals("")) {
			// An empty name means the stored list no longer exists. Removing the key makes the
			// next update fall back to a random list.
    		SharedPreferences.Editor editor = settings.edit();
    		editor.remove("msg_"+appWidgetId);
    		editor.commit();
		}
    }
    	       
        //Actualizar productos
        
    	Listas o = new Listas (context);
    	
    	try {
    		o.abrir();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	//Conseguir el nombre de la lista mostrada
    	idReal=Integer.parseInt((idRecibida));
    	// Recomputed for both branches so onReceive later sees the shown list's name.
    	textoMensaje = o.recibirNombreLista(String.valueOf(idReal));
    	
   	     
        //Base de datos (recibir productos)
     	String [][] datos = o.recibirProductos(idRecibida);
     	
     	//Cerrar la base de datos
     	o.cerrar();
     	
        String texto = "";
        // Starts at 1, not 0, so staying at 1 means no product was active. For example, three
        // products with one "activo" end at 2 and show one line.
        int productosActivos=1;
        // As with the lists table, row 0 is a header whose first cell is the row count including
        // itself.
        int filas = Integer.parseInt(datos[0][0]);

        
        //Mostar productos marcados como "ativos"
         	for (int indic=1; indic < filas; indic++) {
         		
         		   //Comprobar estado de elemento
              	   Listas comprobar = new Listas(context);
              	   try
              	   {
              	    comprobar.abrir();
              	   }

              	   catch (Exception e){
              	    e.printStackTrace();
              	   }
              	   
              	   //para comprobar el estado del producto
              	   String estado = comprobar.leerEstado(Integer.parseInt(datos[indic][0]));
              	   comprobar.cerrar();
          		
         		//Si está marcado como "activo", se muestra
         		if (estado.equals("activo"))
         		{
         			// Each active product adds a line of the form " · name" followed by a newline.
         			texto = texto+" · "+datos[indic][1]+"\n";
         			productosActivos++;
         		}
    		}
         	
         	if (productosActivos==1) 
         	{
        		texto = context.getString(R.string.noProductos);
         	}
        
        //Mostrar texto de artículos
        controles.setTextViewText(R.id.textoParaProductosWidget, texto);
    	
    	//Intent para uasr a través en el intent definido en linearlayout
      	Intent intent = new Intent("com.ralvalix.lista.de.la.compra.ACTUALIZAR_WIDGET");
      	// Own package only: an implicit broadcast does not reach a receiver declared in the manifest.
      	intent.setPackage(context.getPackageName());
    	    	
        //Al pulsar el widget se envía su id
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
       	// Using the widget id as the request code gives each widget its own PendingIntent;
       	// FLAG_UPDATE_CURRENT refreshes the extra on an existing one.
       	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        controles.setOnClickPendingIntent(R.id.layoutDelWidget, pendingIntent);

        //Actualizar información del widget
        appWidgetManager.updateAppWidget(appWidgetId, controles);
    }

    /**
     * Draws the widget as the current version does: the name of the list stored for it (the one
     * WidgetConfig saved) and, through ListViewWidgetService, its items at the user's font size; a
     * tap opens MainActivity on that list. The list is read from Room on hiloListas. With no list
     * stored, or when its list was deleted, the choice is dropped and actualizarWidget draws the
     * widget as before.
     */
    public static void updateAppWidget(final ShoppingListsRepository shoppingListsRepository, UserConfigRepository userConfigRepository, final Context context, final int appWidgetId, final AppWidgetManager appWidgetManager) {
    	final SharedPreferences settings = context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
    	final String idRecibida = settings.getString("msg_"+appWidgetId, "0");
    	final int tamanoLetra = userConfigRepository.getFontSizeInWidget(context);
    	final Handler principal = new Handler(Looper.getMainLooper());

    	hiloListas.execute(() -> {
    		//Conseguir la lista (con sus productos) pasando la ID que recibido
    		ShoppingList lista = null;
    		if (!idRecibida.equals("0")) {
    			try {
    				lista = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
    						(scope, continuation) -> shoppingListsRepository.findShoppingList(Long.parseLong(idRecibida), continuation));
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    		}
    		final ShoppingList listaMostrada = lista;

    		principal.post(() -> {
    			if (listaMostrada == null) {
    				//Vaciar SharedPreferences si la lista ha sido borrada y mostrar el widget como antes
    				settings.edit().remove("msg_"+appWidgetId).commit();
    				actualizarWidget(context, appWidgetManager, appWidgetId);
    				return;
    			}
    			RemoteViews controles = new RemoteViews(context.getPackageName(), R.layout.widget_shopping_list);

    			//Mostrar título de la lista
    			controles.setTextViewText(R.id.widget_title, listaMostrada.getName());

    			//Los productos los da ListViewWidgetService, uno por fila
    			Intent servicio = new Intent(context, ListViewWidgetService.class);
    			servicio.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    			servicio.putExtra(ListViewWidgetFactory.EXTRA_SHOPPING_LIST_ID, listaMostrada.getId());
    			servicio.putExtra(ListViewWidgetFactory.EXTRA_FONT_SIZE, tamanoLetra);
    			// The extras go into the data too, so each widget (and each list and size) gets its
    			// own factory: the host tells intents apart by their data, not their extras.
    			servicio.setData(Uri.parse(servicio.toUri(Intent.URI_INTENT_SCHEME)));
    			controles.setRemoteAdapter(R.id.widget_list_view, servicio);
    			controles.setEmptyView(R.id.widget_list_view, R.id.widget_empty_view);

    			//Al pulsar el widget se abre la lista en MainActivity
    			Intent intent = new Intent(context, MainActivity.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			intent.putExtra("shoppingListToOpen", listaMostrada.getId());
    			PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    			controles.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
    			controles.setPendingIntentTemplate(R.id.widget_list_view, pendingIntent);

    			//Actualizar información del widget, y sus productos aunque la lista sea la misma
    			appWidgetManager.updateAppWidget(appWidgetId, controles);
    			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list_view);
    		});
    	});
    }

    /**
     * Handles this widget's own tap broadcast. Other actions pass straight to super.onReceive,
     * which dispatches the standard widget broadcasts to onUpdate and onDeleted. The update that
     * ApplicationObserver sends (with "widget_should_update_key" and no ids) first redraws every
     * widget of this provider.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    	//La aplicación ha pasado a segundo plano (ApplicationObserver): actualizar todos los widgets
    	if (intent.getBooleanExtra("widget_should_update_key", false))
    	{
    		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    		onUpdate(context, widgetManager, widgetManager.getAppWidgetIds(new ComponentName(context, Widget.class)));
    	}
    	if (intent.getAction().equals("com.ralvalix.lista.de.la.compra.ACTUALIZAR_WIDGET")) 
    	{
    		int appWidgetId;
	    	// A broadcast without the extra gets INVALID_APPWIDGET_ID, which the check below rejects.
	    	appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	      //Coger intent para saber si se ha pulsado el layout del widget
	      AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
	      	      
	      if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
	    	  	    	  
		    	    	  actualizarWidget (context, widgetManager, appWidgetId);
	    		  
	    	    	    final PackageManager pm = context.getPackageManager();

	    	    	    try{
	    	    	    	//Elegir nombre de app
	    	    	    	packageName = "com.ralvalix.lista.de.la.compra";
	    	    	    	// The launch intent opens the package's launcher activity, which
	    	    	    	// receives the list id and name as extras.
	    	    	    	launchIntent = pm.getLaunchIntentForPackage(packageName);

	    	      	    	//Mostrar la lista asociada al widget (según el id de dicho widget)
	    	      	    	final SharedPreferences settings = context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
	    	      	    	String idRecibida = settings.getString("msg_"+appWidgetId, "0");
	    	      	    	
	    	      	    	//Actuelizar la vista
	    	      	      	RemoteViews controles = new RemoteViews(context.getPackageName(),R.layout.widget);
	    	      	    	  	    	
	    	      	    	// Only a stored choice is looked up again; otherwise idReal and
	    	      	    	// textoMensaje keep the values that actualizarWidget just set for the
	    	      	    	// random list.
	    	      	    	if (!idRecibida.equals("0")) 
	    	    	    	    {
	    	      	        	//Conseguir nombre de la lista pasando la ID que recibido
	    	      	        	Listas objetoListas = new Listas(context);
	  	      	    	    	
	    	      	        	try {
	    	      	        		objetoListas.abrir();
	    	      	        	}catch(Exception e){
	    	      	        		e.printStackTrace();
	    	      	        	}
	    	      	        	
	    	      	        	//Para conseguir el nombre de la lista:
	    	      	        	idReal=Integer.parseInt((idRecibida));
	    	      	        	textoMensaje = objetoListas.recibirNombreLista(String.valueOf(idReal));
	    	      	        	
	    	      	        	//Cerrar la base de datos
	    	      	        	objetoListas.cerrar();
	    	      	        	
	    	      	     		//Mostrar título de la lista
	    	      	     		controles.setTextViewText(R.id.tituloListaWidget, textoMensaje);
	    	      	        	
	    	      	     		//Vaciar SharedPreferences si la lista ha sido borrada
	    	      	     		if (textoMensaje.equals("")) {
	    	                		SharedPreferences.Editor editor = settings.edit();
	    	                		editor.remove("msg_"+appWidgetId);
	    	                		editor.commit();
	    	                	}
	    	    	    	    }
	    	    	    	    
		    	   			//Llamar el intent
	    	      	    	launchIntent.putExtra("idLista",idReal);
	    	      	    	// If idReal is 0 the launched screen skips opening a list, because
	    	      	    	// VerListas.onCreate requires a non-zero id and a non-empty name.
	    	      	    	launchIntent.putExtra("nombreLista",textoMensaje);
		    	   			context.startActivity(launchIntent);
		    	    	    } catch (Exception ignored){}
	    	      }
    	} 
    	// Reached for every action, including after the tap handling, so the base class still sees
    	// standard widget broadcasts.
    	super.onReceive(context, intent);
    }
}
