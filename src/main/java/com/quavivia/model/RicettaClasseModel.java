/*
 * Queries linking recipes to ingredient classes. getClassi lists the distinct class rows reached
 * through one recipe's ingredients. getRicetteByClasseIdPasta ranks the recipes tied to a pasta by
 * how many of their ingredients fall in the given classes. It returns their ids, with a "-1"
 * marker splitting the higher-ranked group from the rest.
 */
package com.quavivia.model;

import android.database.Cursor;

import com.quavivia.ipasta.Constants;
import com.quavivia.model.data.Ricetta;
import com.quavivia.model.data.RicettaClasse;

import java.util.ArrayList;
import java.util.Vector;

public class RicettaClasseModel extends Model {
	
	public Vector<RicettaClasse> getClassi(Ricetta ricetta) {	
		Vector<RicettaClasse> classi = new Vector<RicettaClasse>();
		Cursor cursor = getDatabase().rawQuery("SELECT distinct ricetta.id_ricetta,classe_ingrediente.*,classe.* from ricetta "
				+ "JOIN ingrediente_ricetta using(id_ricetta) "
				+ "JOIN classe_ingrediente using(id_ingrediente) "
				+ "JOIN classe using(id_classe) "
				+ "WHERE id_ricetta = ?",new String[]{""+ricetta.idRicetta});
		while(cursor.moveToNext()) {
			classi.addElement(new RicettaClasse(cursor));
		}	
		cursor.close();
		return classi;
	}
	
	public String[] getRicetteByClasseIdPasta(ArrayList<String> classi,String idPasta){
		String where = "";
		ArrayList<String> retVal = new ArrayList<String>();
		String[] classiarray = null;
		int i = 0;
		// The array gets one slot more than there are classes, and the extra last slot takes the
		// pasta id. For classes {"A","B"} the filter is " where classe in(?,?)" with arguments
		// {"A","B",idPasta}.
		if (classi != null && classi.size() > 0) {
			where = " where classe in(";
			StringBuilder sb = new StringBuilder();
			classiarray = new String[classi.size()+1];
			for (i = 0; i < classi.size(); i++) {
				sb.append("?,");
				classiarray[i] = classi.get(i);
			}
			sb = sb.deleteCharAt(sb.length() - 1);
			where += sb + ")";
		} 
		// With no classes there is no filter, so every class counts and the pasta id is the only
		// argument.
		if (classiarray == null)
			classiarray = new String[]{idPasta};
		// the last argument is always the pasta id
		classiarray[classiarray.length-1]=idPasta;
		
		// rank is def*100 plus numIng, the number of ingredient rows whose class matches. For
		// example, def 1 with 3 matches gives 103 and def 0 with 3 gives 3. The pr.id_pasta filter
		// keeps only recipes linked to that pasta.
		String query ="select a.id_ricetta,def*100+numIng as rank,a.titolo as titolo "
				+ "from  ( select r.id_ricetta as id_ricetta,count(*) as numIng ,r.titolo as titolo from "
				+ " ricetta r,ingrediente_ricetta ir,classe_ingrediente ic "
				+ " where r.id_ricetta=ir.id_ricetta and ic.id_ingrediente = ir.id_ingrediente and "
				+ " ic.id_classe in (select id_classe from classe "+ where+ ") "
				+ "group by r.id_ricetta having count(*) >0 order by 2 desc,3 ) a"
				+ " left outer join pasta_ricetta pr"
				+ " on a.id_ricetta = pr.id_ricetta where pr.id_pasta = ? "
				+ " order by def desc, numIng desc,titolo asc ";
		
		boolean doneRankSep = false;
		Cursor cursor = getDatabase().rawQuery(query,classiarray);
		while (cursor.moveToNext()){
			// "-1" separates default-pasta recipes (rank >= 100) from the others
			if (cursor.getInt(1)<Constants.PASTA_RANK && !doneRankSep){
				doneRankSep = true;
				retVal.add("-1");
			}
			retVal.add(cursor.getString(0));
		}
		
		String[] intArr = new String[retVal.size()];
		for (i = 0; i < retVal.size(); i++){
			intArr[i] = retVal.get(i);
		}
		cursor.close();
		return intArr;
	}
}
