package com.ralvalix.lista.de.la.compra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class Listas {
	//UNIVERSALES	
	private static final String N_BD = "Listasdelacompra";
	/**
	 * Raising this number runs onUpgrade, which deletes every list and product.
	 */
	private static final int VERSION_BD = 1; //Al poner numeros mayores, automáticamente se actualizaran las tablas
	public final static String ID_FILA = "_id";
	public final static String ID_ESTADO = "tag";
	public final static String ID_PRODUCTO = "nombre_producto";	
	public final static String ID_LISTA = "nombre_lista";
	

	//TABLA LISTAS
	private static final String N_TABLA_LISTAS = "Tabla_Listas";
	
	
	//TABLA PRODUCTOS
	private static final String N_TABLA_PRODUCTOS = "Tabla_Productos";
	public final static String ID_LISTA_DEL_PRODUCTO = "id_lista";	
	

	
	//Variables
	private SQLiteDatabase laBD;
	private final Context elContexto;
	private BDHelper elHelper;
	
	
	
	public Listas(Context ctx){
		this.elContexto = ctx;
	}
	
	
	
	//Métodos		
	public Listas abrir() throws Exception{		
		// Each call to abrir creates a new helper, and cerrar closes only the latest one.
		this.elHelper = new BDHelper(elContexto);
		this.laBD = elHelper.getWritableDatabase();
		return this;
	}
	public void cerrar(){
		// Closing the helper also closes laBD, so abrir() must be called again before any further
		// query.
		elHelper.close();
	}
	
	
	
	//TABLA LISTAS
	
		//recibirlistaAlAzar
		public String recibirListaAlAzar(){
			String[] columnas = new String[]{ID_FILA,ID_LISTA};
			Cursor c = laBD.query(N_TABLA_LISTAS, columnas, null, null, null, null, null);
			int iFila = c.getColumnIndex(ID_FILA);
			int aux=0;
			// "0" is returned when the table is empty, the same value the widget stores for "no
			// list". Otherwise this is the first row's _id in the cursor's unspecified order.
			String datos="0";
			c.moveToFirst();
			while(!c.isAfterLast() && aux==0){
				datos = c.getString(iFila);
				aux++;
				c.moveToNext();
			}
			c.close();
			return datos;
		}


		// ---insertar nuevas listas a la BD lista---
		public long crearLista(String nombrelista){
			ContentValues cv = new ContentValues();
			cv.put(ID_LISTA, nombrelista);
			return laBD.insert(N_TABLA_LISTAS, null, cv);
		}
		
		// ---recibir nombre de una lista de la BD lista---
		public String recibirNombreLista(String id){
			String nombre="";
			String[] columnas = new String[]{ID_FILA,ID_LISTA};
			Cursor c = laBD.query(N_TABLA_LISTAS, columnas, null, null, null, null, null);
			int iLista = c.getColumnIndex(ID_LISTA);
			int iFila = c.getColumnIndex(ID_FILA);
			c.moveToFirst();
			while(!c.isAfterLast()){
				
				// The whole table is scanned, and if ids were ever repeated the last match would
				// win; when nothing matches, the empty string is returned.
				if(c.getString(iFila).equals(id)){
					nombre = c.getString(iLista);					
				}
				c.moveToNext();
			}
			
			c.close();
			return nombre;			
		}

		// ---Recibir listas de la BD---
		public String[][] recibirLista(){
			String[] columnas = new String[]{ID_FILA,ID_LISTA};
			Cursor c = laBD.query(N_TABLA_LISTAS, columnas, null, null, null, null, null);
			int iFila = c.getColumnIndex(ID_FILA);
			int iLista = c.getColumnIndex(ID_LISTA);
			
			int contador = c.getCount();			
			// getCount is never negative in practice; the guard only keeps the array size at least
			// one.
			if(contador<0){contador=0;}
			// One extra row is reserved for the header, so an empty table still returns a 1x2
			// array whose header reads "1".
			String[][] datos = new String[contador+1][2];
			
			
			int aux=0;
			c.moveToFirst();
			while(!c.isAfterLast()){
				
				aux++;
				datos[aux][0] = c.getString(iFila);
				datos[aux][1] = c.getString(iLista);
				
				c.moveToNext();
			}
			
			c.close();
			// Header row: [0][0] is the data row count plus one, and [0][1] is the column count.
			// Two lists give "3" and "2", with the data in rows 1 and 2.
			datos[0][0] = String.valueOf(contador+1);
			datos[0][1] = "2";
			return datos;			
		}
		
		
		
		//borrarLista
		public void borrar(int idListael){
			//primero borramos la lista
			laBD.delete(N_TABLA_LISTAS, ID_FILA + "=" + idListael, null);
			//luego todos sus productos
			laBD.delete(N_TABLA_PRODUCTOS, ID_LISTA_DEL_PRODUCTO + "=" + idListael, null);
		}
		
	
		//Sobreescribir listas
		public void editarLista(int idLista, String titulo) {
			ContentValues cvEditar = new ContentValues();
			cvEditar.put(ID_LISTA, titulo);
			laBD.update(N_TABLA_LISTAS, cvEditar, ID_FILA + "=" + idLista, null);
		}
	
	
	
	
	//TABLA PRODUCTOS
	
		// ---insertar nuevos productos a la BD lista---
		//El id de la lista se introduce como numero al crearlo. Al recibirlo se recibe como String.
		public long crearProducto(String nombreproducto, int idListaProducto){
			ContentValues cv = new ContentValues();
			cv.put(ID_PRODUCTO, nombreproducto);
			// Every new product starts as "activo"; editarEstado is the only place that changes
			// it.
			cv.put(ID_ESTADO, "activo");
			cv.put(ID_LISTA_DEL_PRODUCTO, idListaProducto);
			return laBD.insert(N_TABLA_PRODUCTOS, null, cv);
		}
		
		// ---Recibir productos de la BD---
		public String[][] recibirProductos(String lista){
			String[] columnas = new String[]{ID_FILA,ID_PRODUCTO,ID_LISTA_DEL_PRODUCTO,ID_ESTADO};
			Cursor c = laBD.query(N_TABLA_PRODUCTOS, columnas, null, null, null, null, null);
			int iFila = c.getColumnIndex(ID_FILA);
			int iProducto = c.getColumnIndex(ID_PRODUCTO);	
			int iListaDelProducto = c.getColumnIndex(ID_LISTA_DEL_PRODUCTO);
			int iEstadoDelProducto = c.getColumnIndex(ID_ESTADO);
			
			
			int contador=0;
			c.moveToFirst();
			while(!c.isAfterLast()){
				// This counting pass sizes the array exactly, and the second pass below must use
				// the same filter or it will overrun the array or leave null rows. Both sides are
				// parsed as integers, so a non-numeric lista throws NumberFormatException.
				if(Integer.parseInt(c.getString(iListaDelProducto))==Integer.parseInt(lista)){contador++;}					
				c.moveToNext();
			}
			String[][] datos = new String[contador+1][4];
			
			
			
			int aux=0;
			c.moveToFirst();
			while(!c.isAfterLast()){

				if(Integer.parseInt(c.getString(iListaDelProducto))==Integer.parseInt(lista)){
					aux++;
					datos[aux][0] = c.getString(iFila);
					datos[aux][1] = c.getString(iProducto);
					datos[aux][2] = c.getString(iListaDelProducto);
					datos[aux][3] = c.getString(iEstadoDelProducto);
				}					
				c.moveToNext();
			}
			
			c.close();
			
			//El primer elemento es diferente, en vez de almacenar datos almacena el numero de filas
			datos[0][0] = String.valueOf(contador+1);
			datos[0][1] = "4";
			return datos;			
		}
		
		
		public String leerEstado(int id){			
			String[] columnas = new String[]{ID_FILA,ID_PRODUCTO,ID_LISTA_DEL_PRODUCTO,ID_ESTADO};
			Cursor c = laBD.query(N_TABLA_PRODUCTOS, columnas, null, null, null, null, null);
			String estado = null;
			int iFila = c.getColumnIndex(ID_FILA);
			int iEstado = c.getColumnIndex(ID_ESTADO);
			
			c.moveToFirst();
			while(!c.isAfterLast()){

				if(Integer.parseInt(c.getString(iFila))==id){
					estado = c.getString(iEstado);
				}					
				c.moveToNext();
			}
			
			c.close();
			// null when no product has this id.
			return estado;
			
		}
		
		//Para actualizar tan solo un producto
		public void editarEstado(int idProducto, String estado) {
			ContentValues cvEditar = new ContentValues();
			cvEditar.put(ID_ESTADO, estado);
			laBD.update(N_TABLA_PRODUCTOS, cvEditar, ID_FILA + "=" + idProducto, null);
		}
		
		//borrarProducto
		public void borrarProducto(int idProducto){			
			//borramos solo el producto seleccionado
			laBD.delete(N_TABLA_PRODUCTOS, ID_FILA + "=" + idProducto, null);
		}
		public void borrarProductos(int idLista){			
			//borramos todos los productos de una lista
			laBD.delete(N_TABLA_PRODUCTOS, ID_LISTA_DEL_PRODUCTO + "=" + idLista, null);
		}
		public void borrarProductosInactivos(int idLista){			
			//borramos todos los productos INACTIVOS de una lista
			laBD.delete(N_TABLA_PRODUCTOS, ID_LISTA_DEL_PRODUCTO + "=" + idLista+" AND "+ID_ESTADO+"='inactivo'", null);
		}
	
		
		
	//Ayuda y gestión de la base de datos para asegurarse de que funciona y crea la base de datos y las tablas
	private static class BDHelper extends SQLiteOpenHelper{	
		public BDHelper(Context context) {
			super(context, N_BD, null, VERSION_BD);		
		}
		
		@Override
		 public void onCreate(SQLiteDatabase db) { //Método que se ejecuta la primera vez que se inicializa la base de datos con el helper
			db.execSQL("CREATE TABLE " + N_TABLA_LISTAS + "("
					+ ID_FILA + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ ID_LISTA + " TEXT NOT NULL" 
					+ ");");	
			db.execSQL("CREATE TABLE " + N_TABLA_PRODUCTOS + "("
					+ ID_FILA + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ ID_PRODUCTO + " TEXT NOT NULL, " 
					+ ID_ESTADO + " TEXT NOT NULL, " 
					+ ID_LISTA_DEL_PRODUCTO + " INTEGER NOT NULL" 
					+ ");");
		}
	
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {//Si hubiera cambios, se borran las tablas y así se actualizan
			// NO HACEMOS COPIA DE SEGURIDAD
			db.execSQL("DROP TABLE IF EXISTS " + N_TABLA_LISTAS + ";");
			db.execSQL("DROP TABLE IF EXISTS " + N_TABLA_PRODUCTOS + ";");
			// All data is lost on a version bump, because both tables are dropped and then
			// recreated empty.
			onCreate(db);
		}
	}
}
