/*
 * Reads recipes for the current language from the SQLite database returned by getDatabase(). Each
 * Ricetta is built from a row that joins ricetta with its nutrizionale values. Recipes can be
 * looked up by id, by id list, by event, by region and by colour. Several lookups then run a
 * second query on passo for each recipe and hand that cursor to Ricetta.setPassi, ordered by
 * posizione. Every cursor opened here is closed before the method returns, and four of the five
 * list lookups return null rather than an empty Vector when nothing matches.
 */
package com.quavivia.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivia.model.data.Evento;
import com.quavivia.model.data.Ricetta;

import java.util.ArrayList;
import java.util.Vector;

public class RicettaModel extends Model
{
	public RicettaModel()
	{
		
	}

	/**
	 * Returns null when no row matches the id in the current language; the steps query binds only
	 * the id, so steps are not filtered by language.
	 */
	public Ricetta getRicettaById(final String idRicetta)
	{
		final String[] paramArray = {idRicetta, getIdLingua() };

		final String[] idRicettaArray = {idRicetta};
		Cursor cursor = getDatabase().rawQuery("SELECT * FROM ricetta JOIN nutrizionale using (id_ricetta) WHERE id_ricetta = ? AND ricetta.id_lingua = ?", paramArray);
		
		Ricetta ricetta = null;
		if (cursor.moveToFirst()) 
		{
			ricetta = new Ricetta(cursor);

			Cursor passicursor = getDatabase().rawQuery("SELECT * from passo where id_ricetta = ? ORDER BY posizione", idRicettaArray);
			
			ricetta.setPassi(passicursor);
			
			passicursor.close();
		}
		cursor.close();
		return ricetta;
	}
	
	/**
	 * Delegates with ordering on, sorting by id_grado, tempoPreparazione and titolo.
	 */
	public Vector<Ricetta> getRicetteByIds(final String[] ids)
	{
		return getRicetteByIds(ids, true);
	}
	
	/**
	 * Loads matching recipes without steps and returns null when none match. ids needs at least
	 * one entry, since the trailing comma of the placeholder list is dropped by index. The first
	 * "-1" entry's index pos is used as a result-row index for a Ricetta("-1") placeholder: with
	 * ids {"a","-1","b"} and rows a, b, the list becomes a, placeholder, b. No placeholder is
	 * added if fewer than pos+1 rows come back.
	 */
	public Vector<Ricetta> getRicetteByIds(final String[] ids, boolean orderBy)
	{
		// Integer.MIN_VALUE stands for no "-1" entry found.
		int pos = Integer.MIN_VALUE;
		for(int i = 0; i < ids.length; i++)
		{
			if(ids[i].equalsIgnoreCase("-1"))
			{
				pos = i;
				break;
			}
		}
		
		final Vector<Ricetta> ricette = new Vector<Ricetta>();
		String order =  "";
		if(orderBy)
		{
			order =  " ORDER by id_grado,tempoPreparazione,titolo ";
		}
		StringBuilder sb = new StringBuilder();
		// One slot per id plus a last one for the language, matching the IN placeholders followed
		// by id_lingua = ?.
		String[] idRicettaArray = new String[ids.length+1];
		for (int i=0; i<ids.length; i++) 
		{
			sb.append("?,");
			idRicettaArray[i]=ids[i];
		}
		idRicettaArray[ids.length] = getIdLingua();
		sb = sb.deleteCharAt(sb.length() - 1);
		Cursor cursor = getDatabase().rawQuery("select r.*,kjoule,kcal,grassi,proteine,carboidrati,fibre,sodio,colesterolo from (select id_ricetta,id_grado,porzioni,tempoPreparazione,titolo,img_small,descrizione,vino,note from ricetta where id_ricetta in ("+sb+") and id_lingua = ?) r, nutrizionale n where r.id_ricetta=n.id_ricetta "+order,idRicettaArray);
		
		if (cursor.getCount()!=0) 
		{
			int i = 0;
			while (cursor.moveToNext()) 
			{				
				if(pos != Integer.MIN_VALUE && pos == i)
				{
					Ricetta dummy = new Ricetta("-1");
					ricette.add(dummy);					
				}
				
				Ricetta ricetta = new Ricetta(cursor);
				ricette.add(ricetta);
				i++;
			}
			cursor.close();
		}
		else
		{
			cursor.close();
			return null;
		}

		
		return ricette;
	}
	
	/**
	 * Runs one query per id, so the result keeps the order of ids. The first "-1" entry becomes a
	 * placeholder at its own position. Ids with no row in the language are skipped, shifting later
	 * entries up. Steps are not loaded, and an empty Vector, not null, comes back when nothing
	 * matches.
	 */
	public Vector<Ricetta> getRicetteByIds4Rank(final String[] ids)
	{
		int pos = Integer.MIN_VALUE;
		for(int i = 0; i < ids.length; i++)
		{
			if(ids[i].equalsIgnoreCase("-1"))
			{
				pos = i;
				break;
			}
		}

		final Vector<Ricetta> ricette = new Vector<Ricetta>();
		String order =  "";
		final String idLingua = getIdLingua();
		
		Cursor cursor;
		
		final SQLiteDatabase db = getDatabase();
		for(int i = 0; i < ids.length; i++)
		{
			if(pos != Integer.MIN_VALUE && pos == i)
			{
				Ricetta dummy = new Ricetta("-1");
				ricette.add(dummy);
			}
			else
			{
				cursor = db.rawQuery("select r.*,kjoule,kcal,grassi,proteine,carboidrati,fibre,sodio,colesterolo from (select id_ricetta,id_grado,porzioni,tempoPreparazione,titolo,img_small,descrizione,vino,note from ricetta where id_ricetta = ? and id_lingua = ?) r, nutrizionale n where r.id_ricetta=n.id_ricetta "+order,new String[]{ids[i],idLingua});
				if (cursor.moveToNext()) 
				{				
					Ricetta ricetta = new Ricetta(cursor);
					ricette.add(ricetta);
				}
				cursor.close();
			}
		}
		
		return ricette;
	}
	/**
	 * Finds an event's recipes with preparation time at most tempo and grade exactly difficolta,
	 * each with its steps; returns null when none match.
	 */
	public Vector<Ricetta> getRicette(final Evento evento, final int difficolta, final int tempo)
	{
		final Vector<Ricetta> ricette = new Vector<Ricetta>();
		// Values bind in placeholder order: with tempo 30 and difficolta 2, a recipe of 20 minutes
		// and grade 2 qualifies, one of 40 minutes does not.
		final String[] paramArray = {""+tempo,""+difficolta,""+evento.idEvento, getIdLingua() };
		Cursor cursor = getDatabase().rawQuery("SELECT id_evento,nutrizionale.*,ricetta.* FROM ricetta JOIN evento_ricetta using(id_ricetta,id_lingua) JOIN nutrizionale using(id_ricetta) WHERE tempoPreparazione <= ?  AND id_grado = ?  AND id_evento = ?  AND ricetta.id_lingua = ? ORDER BY id_grado, tempoPreparazione, titolo", paramArray);
		
		if (cursor.getCount()!=0) 
		{
			while (cursor.moveToNext()) 
			{
				Ricetta ricetta = new Ricetta(cursor);
				
				Cursor passicursor = getDatabase().rawQuery("SELECT * from passo where id_ricetta = ?  ORDER BY posizione ", new String[]{ricetta.idRicetta});
				
				ricetta.setPassi(passicursor);
				ricette.add(ricetta);
				passicursor.close();
			}			
			cursor.close();
		}
		else
		{
			cursor.close();
			return null;
		}
		
		return ricette;
	}
	
	/**
	 * Same as getRicette without the time or grade filter, joining evento_ricetta on id_ricetta
	 * alone.
	 */
	public Vector<Ricetta> getRicetteLOR(final Evento evento, final int difficolta, final int tempo)
	{
		final Vector<Ricetta> ricette = new Vector<Ricetta>();
		
		final Cursor cursor = getDatabase().rawQuery("SELECT id_evento,nutrizionale.*,ricetta.* FROM ricetta JOIN evento_ricetta using(id_ricetta) JOIN nutrizionale using(id_ricetta) WHERE id_evento = ? AND ricetta.id_lingua = ? ORDER BY id_grado, tempoPreparazione, titolo", new String[]{evento.idEvento, getIdLingua()});
		
		if (cursor.getCount()!=0) 
		{
			while (cursor.moveToNext()) 
			{
				final Ricetta ricetta = new Ricetta(cursor);
				
				final Cursor passicursor = getDatabase().rawQuery("SELECT * from passo where id_ricetta = ? ORDER BY posizione ", new String[]{ricetta.idRicetta});
				
				ricetta.setPassi(passicursor);
				ricette.add(ricetta);
				passicursor.close();
			}			
			cursor.close();
		}
		else
		{
			cursor.close();
			return null;
		}
		
		return ricette;
	}
	
	/**
	 * Appends the region's recipes, with steps, to the caller's list; a null list returns before
	 * any query, and no match leaves the list unchanged.
	 */
	public void getRicetteByRegioneIntoArray(final int idRegione, final ArrayList<Ricetta> ricette)
	{
		if (ricette==null) return;
		final String[] paramArray = {""+idRegione, getIdLingua() };
		final Cursor cursor = getDatabase().rawQuery("SELECT r.*,kjoule,kcal,grassi,proteine,carboidrati,fibre,sodio,colesterolo FROM  ricetta r, regione_ricetta e,nutrizionale n  WHERE r.id_ricetta = e.id_ricetta  AND r.id_ricetta = n.id_ricetta  AND e.id_regione = ? AND r.id_lingua = ?  ORDER BY id_grado, tempoPreparazione, titolo ",paramArray);
		if (cursor.getCount()!=0) 
		{
			while (cursor.moveToNext()) 
			{
				final Ricetta ricetta = new Ricetta(cursor);
				
				final Cursor passicursor = getDatabase().rawQuery("SELECT * from passo where id_ricetta = ? ORDER BY posizione", new String[]{ricetta.idRicetta});
				
				ricetta.setPassi(passicursor);
				ricette.add(ricetta);
				passicursor.close();
			}			
			cursor.close();
		}
		else
			cursor.close();
	}
	
	
	/**
	 * count(*) always yields one row, so moveToFirst needs no check; a region with no recipes
	 * gives 0.
	 */
	public int countRicetteByRegione(final int idRegione)
	{
		final String query = "SELECT count (*) FROM regione_ricetta reg_ric join ricetta r ON reg_ric.id_ricetta = r.id_ricetta WHERE reg_ric.id_regione = ? and r.id_lingua = ?";

		final Cursor cursor = getDatabase().rawQuery(query, new String[]{String.valueOf(idRegione), getIdLingua()});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	
	/**
	 * Boxes the array for the Vector overload; at least two entries are needed.
	 */
	public Vector<Ricetta> getRicetteByColori(final int[] colori)
	{
		final Vector<Integer> vin = new Vector<Integer>(colori.length);
		
		for(int i = 0; i < colori.length; i++)
			vin.add(new Integer(colori[i]));
		
		return getRicetteByColori(vin);
	}
	
	/**
	 * Only the first two colours are read. SQLite evaluates the compound select left to right, as
	 * (first INTERSECT second) UNION either, so the rows are the language's recipes tagged with
	 * either colour, each once. There is no ORDER BY, and null is returned when nothing matches.
	 */
	public Vector<Ricetta> getRicetteByColori(final Vector<Integer> colori)
	{
		int idColore1 = colori.elementAt(0);
		int idColore2 = colori.elementAt(1);

		final Vector<Ricetta> ricette = new Vector<Ricetta>();
		final Cursor cursor;
		{
			final String query = "select r.*,kjoule,kcal,grassi,proteine,carboidrati,fibre,sodio,colesterolo from (SELECT ricetta.*  FROM ricetta  JOIN colore_ricetta using(id_ricetta)  WHERE id_colore = ? AND id_lingua = ?  INTERSECT SELECT ricetta.* FROM ricetta  JOIN colore_ricetta using(id_ricetta) WHERE id_colore = ? AND id_lingua = ?  UNION  SELECT ricetta.* FROM ricetta JOIN colore_ricetta using(id_ricetta) WHERE (id_colore = ? OR id_colore = ?) AND id_lingua = ? ) r, nutrizionale n where r.id_ricetta = n.id_ricetta";
			final String lang = getIdLingua();
			// Seven values for the seven placeholders, in query order.
			final String[] paramArray = new String[]{""+idColore1, lang, ""+idColore2, lang, ""+idColore1,""+idColore2,lang};
	
			cursor = getDatabase().rawQuery(query, paramArray);
		}
		if (cursor.getCount()!=0) 
		{
			while (cursor.moveToNext()) 
			{
				final Ricetta ricetta = new Ricetta(cursor);
				
				final Cursor passicursor = getDatabase().rawQuery("SELECT * from passo where id_ricetta = ? ORDER BY posizione", new String[]{ricetta.idRicetta});
				
				ricetta.setPassi(passicursor);
				
				ricette.add(ricetta);
				passicursor.close();
			}			
			cursor.close();
		}
		else
		{
			cursor.close();
			return null;
		}
		
		return ricette;
	}	
}
