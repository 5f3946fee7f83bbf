/*
 * Shopping list row as shown in the list screen. It holds the stored fields of ListaSpesa plus
 * per-session flags for purchase, deletion marking, hiding and moving, a category, and a cached
 * display string of amount and unit. Items sort by name ignoring case.
 */
package com.quavivia.ipasta;

import android.database.Cursor;

import com.quavivia.model.data.ListaSpesa;

public class IngredienteSpesa extends ListaSpesa implements Comparable<IngredienteSpesa>{
    private boolean daEliminare = false;
    private boolean daSpostare = false;
    private boolean eliminato = false;
    private String quantitaUnita;
    private String categoria;

    public IngredienteSpesa() {

    }

    /**
     * Reads the stored fields from the cursor's current row through ListaSpesa; the category is
     * supplied by the caller.
     */
    public IngredienteSpesa(Cursor cursor, String categoria) {
        super(cursor);
        this.categoria = categoria;
    }

    public boolean isDaEliminare() {
        return daEliminare;
    }

    public void setDaEliminare(boolean daEliminare) {
        this.daEliminare = daEliminare;
    }

    public boolean isEliminato() {
        return eliminato;
    }

    public void setEliminato(boolean eliminato) {
        this.eliminato = eliminato;
    }

    public boolean isAcquistato() {
        return acquistato;
    }

    public void toggleAcquistato() {
        acquistato = !acquistato;
    }

    public void toggleDaEliminare() {
        daEliminare = !daEliminare;
    }

    public boolean isDaSpostare() {
        return daSpostare;
    }

    public void toggleDaSpostare() {
        daSpostare = !daSpostare;
    }

    /**
     * Computed on first call and reused. Recipe rows hold a decimal amount that is rendered with
     * fractions and the unit; other rows show their quantity text as stored.
     */
    public String getQuantitaUnita() {
        if (quantitaUnita == null) {
        	if(tipoProdotto.equals(Constants.LISTA_SPESA_TIPO_PRODOTTO_RICETTA))
        		quantitaUnita = IPastaUtility.calcoloQuantitaUnita(unita, quantita);
            else {
                quantitaUnita = quantita;           	
            }
        }
        return quantitaUnita;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    /**
     * Compares lowercased names, so "Uova" and "uova" compare equal.
     */
    @Override
    public int compareTo(IngredienteSpesa another) {
        return nome.toLowerCase().compareTo(another.nome.toLowerCase());
    }

}
