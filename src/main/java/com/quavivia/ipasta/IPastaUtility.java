/*
 * Scales recipe ingredient amounts to a number of people and turns them into display text or into
 * shopping list rows. Scaled amounts are quantity / portions * people. The text forms write a
 * leftover fraction as 1/n or round it up, except for amounts in grams, while
 * calcoloQuantitaNumerica keeps the plain float. calcoloUnita supplies the shown unit, and a
 * QB_UNIT_KONSTA unit or a zero amount shows the unit alone. insertIngredientiRicettaInListaSpesa
 * joins the numeric and unit paths to merge recipe amounts into the stored list.
 */
package com.quavivia.ipasta;

import com.quavivia.model.data.IngredientiRicetta;
import com.quavivia.model.data.ListaSpesa;
import com.quavivia.model.data.Ricetta;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

public class IPastaUtility {

    /**
     * For each ingredient, adds its amount scaled to numPersone to the first shopping list row
     * with the same name and shown unit, or inserts a new unpurchased recipe row; e.g. an existing
     * "1.5" plus a scaled 0.75 is stored as "2.25".
     */
    public static void insertIngredientiRicettaInListaSpesa(ArrayList<IngredientiRicetta> ingredienti,
                        Ricetta ricetta, int numPersone) {
        IPastaCommons iPastaCommons = IPastaCommons.getCommons();
        for(int i = 0; i < ingredienti.size(); i++) {
            IngredientiRicetta ingrediente = ingredienti.get(i);
            String nome = ingrediente.nome;
            String unita = calcoloUnita(ricetta, ingrediente, numPersone);
            float quantita = calcoloQuantitaNumerica(ricetta, ingrediente, numPersone, unita);

            // Rows are matched on the shown unit, so an ingredient whose unit is null or
            // NO_UNIT_KONSTA matches rows whose unit is the empty string.
            Vector<ListaSpesa> lista = iPastaCommons.getListaSpesaModel().getListaSpesaConNomeEUnita(null, nome, unita);
            if (lista.size() > 0) {
                ListaSpesa inLista = lista.get(0);
                float quantitaPresente = 0;
                try {
                    // A stored quantity that is not a number counts as 0, so the row ends up
                    // holding the new amount alone.
                    quantitaPresente = Float.valueOf(inLista.quantita);
                } catch (Exception e) {}
                float quantitaTotale = quantitaPresente + quantita;
                // Stored as a dot-decimal string so the next merge and getQuantitaUnita can parse
                // it back with Float.valueOf.
                inLista.quantita = formatDecimalNumberToString(quantitaTotale);
                iPastaCommons.getListaSpesaModel().updateListaSpesa(null, inLista);

            } else {
                ListaSpesa inLista = new ListaSpesa();
                inLista.nome = nome;
                inLista.quantita = formatDecimalNumberToString(quantita);
                inLista.unita = unita;
                inLista.acquistato = false;
                inLista.tipoProdotto = Constants.LISTA_SPESA_TIPO_PRODOTTO_RICETTA;
                iPastaCommons.getListaSpesaModel().insertListaSpesa(null, inLista);
            }
        }

    }

    /**
     * Formats with at most two decimals, no trailing zeros and no grouping, using an English
     * locale so the separator is a dot: 2.0 gives "2", 1.5 gives "1.5", 0.333 gives "0.33".
     */
    public static String formatDecimalNumberToString (float value) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        df.applyPattern("0.##");
        return df.format(value);
    }

    public static String calcoloQuantita(Ricetta mRicetta,IngredientiRicetta ir, int numP,
                                         String unita){

        return calcoloQuantita(ir.unita, ir.quantita, mRicetta.porzioni, numP, unita);
    }

    /**
     * Formats an amount without scaling, using 1 portion for 1 person and the unit as calcoloUnita
     * shows it.
     */
    public static String calcoloQuantita(String unitaIngrediente, float quantitaIngrediente) {
        return calcoloQuantita(unitaIngrediente, quantitaIngrediente, 1, 1, calcoloUnita(unitaIngrediente));
    }

    /**
     * With positive portions and a non-zero amount, scales to numP people. Unless the unit is "g"
     * (ignoring case), it then writes the fractional part as 1/n with n = (int)(1/fraction), or
     * rounds up when n is 1, that is when the fraction exceeds one half. E.g. 3 for 4 portions and
     * 2 people gives 1.5, written "1+1/2"; 0.3 gives "1/3"; 2.7 gives "3"; 0.75 gives "1". With
     * portions of 0 or less the unscaled decimal text is kept.
     */
    public static String calcoloQuantita(String unitaIngrediente, float quantitaIngrediente, int porzioni, int numP, String unitaVisualizzata) {
        String quantita = formatDecimalNumberToString(quantitaIngrediente);
        if(porzioni > 0 && quantitaIngrediente != 0){
            float qtyf = quantitaIngrediente/porzioni*numP;
            // The cast truncates, so ceil holds the whole part; the round-up branches add 1 to it.
            int ceil = (int) (qtyf);
            quantita = formatDecimalNumberToString(qtyf);
            if(unitaIngrediente == null){
                int intPart = (int) (Math.floor(qtyf));
                float decPart = qtyf - intPart;
                if(decPart != 0){
                    int num = 1;
                    int denom = (int)(num/decPart);
                    if(num == denom) {
                        if(ceil == 0)
                            quantita = "1";
                        else
                            quantita = "" + (ceil + 1);
                    } else if(intPart != 0)
                        quantita = intPart + "+" + num + "/" + denom;
                    else
                        quantita = num + "/" + denom;
                }
            } else {
                if(!("g").equalsIgnoreCase(unitaIngrediente)){
                    int intPart = (int) (Math.floor(qtyf));
                    float decPart = qtyf - intPart;
                    if(decPart!= 0) {
                        int num = 1;
                        int denom = (int) (num / decPart);
                        if (num == denom) {
                            if(ceil == 0)
                                quantita = "1";
                            else
                                quantita = "" + (ceil + 1);
                        } else if (intPart != 0)
                            quantita = intPart + "+" + num + "/" + denom;
                        else
                            quantita = num + "/" + denom;
                    }
                }
            }
        }
        // A non-null unit shown as QB_UNIT_KONSTA, or a zero amount, replaces the number with the
        // unit text; a null unit keeps the number, e.g. "0".
        if(unitaIngrediente != null && ((unitaVisualizzata).equalsIgnoreCase(Constants.QB_UNIT_KONSTA) || quantitaIngrediente == 0)){
            quantita = unitaVisualizzata;
        }

        return quantita;
    }

    /**
     * Ignores the recipe and numP; the shown unit depends only on the ingredient's unit.
     */
    public static String calcoloUnita(Ricetta mRicetta,IngredientiRicetta ir,int numP){
        return calcoloUnita(ir.unita);
    }

    /**
     * Returns "" for a null unit or one equal, ignoring case, to NO_UNIT_KONSTA; otherwise returns
     * the unit unchanged.
     */
    public static String calcoloUnita (String unitaIngrediente) {
        String unita = "";
        if ( unitaIngrediente != null) {
            unita = unitaIngrediente;

        }
        if ((unitaIngrediente!=null && unitaIngrediente.equalsIgnoreCase(Constants.NO_UNIT_KONSTA)))
            unita = "";
        return unita;
    }

    public static String calcoloQuantitaUnita(Ricetta mRicetta,IngredientiRicetta ir, int numP) {
        return calcoloQuantitaUnita(ir.unita, ir.quantita, mRicetta.porzioni, numP);
    }

    /**
     * An amount that Float.valueOf cannot parse becomes 0, so with a non-null unit only the unit
     * is shown.
     */
    public static String calcoloQuantitaUnita(String unitaIngrediente, String quantitaIngrediente) {
        float quantitaIngredienteNumeric = 0;
        try {
            quantitaIngredienteNumeric = Float.valueOf(quantitaIngrediente);
        } catch (Exception e) {}
        return calcoloQuantitaUnita(unitaIngrediente, quantitaIngredienteNumeric, 1, 1);
    }

    public static String calcoloQuantitaUnita(String unitaIngrediente, float quantitaIngrediente) {
        return calcoloQuantitaUnita(unitaIngrediente, quantitaIngrediente, 1, 1);
    }

    /**
     * Joins amount and unit with a space and turns the "+" of a mixed fraction into a space, so
     * "1+1/2" becomes "1 1/2" followed by the unit; with an empty shown unit the text ends in a
     * space.
     */
    public static String calcoloQuantitaUnita(String unitaIngrediente, float quantitaIngrediente, int porzioni, int numP) {
        String quantita = "";
        String val = "";
        String unitaVisualizzata = calcoloUnita(unitaIngrediente);
        if(unitaIngrediente!=null && (unitaVisualizzata.equalsIgnoreCase(Constants.QB_UNIT_KONSTA) || quantitaIngrediente == 0))
            val = unitaVisualizzata;
        else{
            quantita = calcoloQuantita(unitaIngrediente,quantitaIngrediente,porzioni,numP, unitaVisualizzata);
            val = quantita.replace("+", " ") + " "  + unitaVisualizzata;
        }
        return val;
    }

    /**
     * Numeric counterpart of calcoloQuantita used when merging into the shopping list. Returns 0
     * for a non-null unit shown as QB_UNIT_KONSTA, for a zero amount or for portions of 0 or less.
     * Otherwise returns the unrounded scaled value, e.g. 200 for 4 portions and 2 people gives
     * 100.
     */
    public static float calcoloQuantitaNumerica(Ricetta mRicetta,IngredientiRicetta ir,
                                                int numP, String unita) {

        float quantita = 0;
        if(ir.unita!=null && (unita.equalsIgnoreCase(Constants.QB_UNIT_KONSTA) || ir.quantita == 0))
            quantita = 0;
        else{
            int porzioni = mRicetta.porzioni;
            if(porzioni>0 && ir.quantita != 0){
                float qtyf = ir.quantita/porzioni*numP;
                quantita = qtyf;
            }
        }
        return quantita;
    }
}
