package com.quavivia.ipasta.wheel;

/**
 * Holder for one difficulty entry. Fields are set only in the constructor, and value must not be
 * null because the row upper-cases it.
 */
public class Difficolta {

	private String value;               //il titolo del tipo di difficoltà
	private String normalIconPath;      //il percorso dell'icona normale
	private String selectedIconPath;    //il percorso dell'icona selezionata
	
	public Difficolta(String value, String normalIconPath, String selectedIconPath) 
	{
		this.value = value;
		this.normalIconPath = normalIconPath;
		this.selectedIconPath = selectedIconPath;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public String getNormalIconPath()
	{
		return normalIconPath;
	}
	
	public String getSelectedIconPath()
	{
		return selectedIconPath;
	}
}
