package com.quavivia.ipasta.wheel;

/**
 * Holder for one cooking time. The value is shown as given, while the measure is upper-cased by
 * the adapter.
 */
public class Tempo {

	private String value;         //il valore del tempo di cottura
	private String measure;    //l'unitˆ di misura del tempo di cottura
	
	public Tempo(String value, String measure) 
	{
		this.value = value;
		this.measure = measure;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public String getMeasure()
	{
		return measure;
	}
}
