package com.ralvalix.lista.de.la.compra;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ConfiguracionWidget extends Activity implements View.OnClickListener {
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	RadioGroup radioGroup;
	RadioButton radioButton;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuracionwidget);
		
		radioGroup = (RadioGroup)findViewById(R.id.radioGroupConfWidget);

		Intent intentOrigen = getIntent();
		// If the launching intent carries no widget id, the value stays INVALID_APPWIDGET_ID and
		// the preference key becomes "msg_0".
		this.widgetId = intentOrigen.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		//cancelar la actualización del widget
		//Si el usuario se sale sin seleccionar una opción, que se anule la actualización del widget.
		setResult(RESULT_CANCELED);
		
		
		Button btnCancelar = (Button)findViewById(R.id.BtnCancelar);
		
		//BASE DE DATOS
		//primero se reciben todas las listas de compra creadas en formato String[][]
		Listas elementosLista = new Listas(this);
		String[][] datos = null;
		try {
			elementosLista.abrir();
		} catch (Exception e) {
			e.printStackTrace();
		}
		datos = elementosLista.recibirLista();
		elementosLista.cerrar();
		
		

		// Row 0 of the array is a header: datos[0][0] holds the row count plus one, so the loop
		// runs from 1 to numFilas-1 and visits each list exactly once. With three lists, numFilas
		// is 4 and i takes 1, 2, 3.
		int numFilas = Integer.parseInt(datos[0][0]);
		int aux=0;
		for(int i=1; i<numFilas; i++){
			radioButton = new RadioButton(this);
			radioButton.setTag(datos[i][0]);
			radioButton.setText(datos[i][1]);
			radioButton.setContentDescription("opcionLista");
			radioButton.setOnClickListener(this);
			radioGroup.addView(radioButton);
			//aux cuenta los radiobutton añadidos
			aux++;
		}
		
		//con este if se comprueba si el usuario ha creado alguna lista o no
		if(aux==0){
			//cuando no ha creado ninguna lista
			SharedPreferences prefs = getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = prefs.edit();
		    // With no lists, "0" is stored as the list id and the widget is configured straight
		    // away, since there would be nothing to choose from.
		    editor.putString("msg_" + widgetId, "0"); //asociamos un identificador a la id del widget, por lo que tiene la forma: msg_(id del widget)
		    editor.commit();
		    
		    //para inicializar el widget
		    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			Widget.actualizarWidget(this, appWidgetManager, widgetId);
			
			//Parte final para que Android considere que estamos configurando el widget
			Intent resultado = new Intent();
	        resultado.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	        setResult(RESULT_OK, resultado); //se indica que el widget está configurado
	        // finish() here ends the activity right after creation; the cancel button never gets a
	        // listener in this branch.
	        finish();
			
		}else{
			//cuando sí ha creado alguna lista
			btnCancelar.setOnClickListener(this);
		}
		
		
		
	}

	@Override
	public void onClick(View v) {
		// Radio buttons are told apart from the cancel button only by the content description set
		// in onCreate; any other view sharing this listener falls into the cancel branch.
		if(v.getContentDescription().toString().equals("opcionLista")){
			//selecciona algún radioButton por lo que se almacena su contenido y se cierra este activity también
		    SharedPreferences prefs = getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = prefs.edit();
		    // The tag is the list's _id as a string, stored under "msg_" plus the widget id so
		    // that several widgets can each show a different list.
		    editor.putString("msg_" + widgetId, v.getTag().toString()); //se guarda el identificador de la lista seleccionada
		    editor.commit();
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			Widget.actualizarWidget(this, appWidgetManager, widgetId);
			
			//Parte final para que Android considere que estamos configurando el widget
			Intent resultado = new Intent();
	        resultado.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	        setResult(RESULT_OK, resultado); //se indica que el widget está configurado
	        finish();
			
		}else{
			//cuando le das al botón cancelar
			//se cierra este activity sin almacenar nada
			finish();
		}
	}

	
}
