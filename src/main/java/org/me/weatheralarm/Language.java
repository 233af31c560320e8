/*
 * Holds the app's user-facing texts as public static strings and fills them in the constructor
 * from a numeric language code. Code 1 gives English with miles, code 2 Slovenian and code 3
 * German, the last two with kilometres. Because the fields are static, building any instance
 * rewrites the texts for the whole process. Callers therefore read Language.title and the other
 * fields directly after one construction, and a later construction with another code switches the
 * wording everywhere at once. A code outside 1 to 3 is stored but leaves the strings as they were,
 * which is empty before the first valid construction.
 */
package org.me.weatheralarm;

/**
 * Instances carry no state of their own; the object exists only to run the constructor, and every
 * read goes through the static fields.
 */
public class Language {
	/**
	 * Every string starts as an empty literal instead of the default null, so a read before any
	 * valid construction yields "" and concatenation never produces the text "null".
	 */
	public static String title = "", disclaimer = "", speedUnit="", distanceUnit = "";
	/**
	 * speed, distance and strength are the labels placed next to values, while the map captions
	 * further down use separate fields; retreiving is used as named.
	 */
	public static String languageTxt = "", speed="", strength ="", agree ="", distance = "", retreiving="", noData = "", closestCell = "";
	// 0 = no danger, 1 = light rain, 2 = medium rain, 3 = heavy rain, 4 = hail danger, 5 = incoming rain, E = no data
	public static String danger0 = "", danger1 = "", danger2 = "", danger3 = "", danger4 = "", danger5 = "", dangerE = "";
	public static String choseCountry = "", slovenia = "", hrvaska = "", germany = "", doEveryFewMinutes = "",pleaseWait=""; 
	public static String silent = "", vibration = "", notification = "", waitingLocation = "", location = "",  save = "";
	/**
	 * Keeps the code passed to the most recent constructor, even when it matches no branch; only
	 * 1, 2 and 3 load texts.
	 */
	public static int language=0;
	/**
	 * continuousAlarm is a phrase ending without its object, for example "Continuous alarm for" in
	 * code 1, so whatever follows it is appended by its caller.
	 */
	public static String disclaimerText = "", continuousAlarm="";
	/**
	 * rateMe is the body of a rating prompt, and rate, later and noThanks are the short choices
	 * set alongside it in each language.
	 */
	public static String arrival = "", enableLocation2 = "", enableLocation = "", noLocation = "", noThanks ="",
			rateMe ="", rate = "";
	/**
	 * bluePrediction names the predicted precipitation area, while redPrediction is the sentence
	 * saying the user's location lies inside that area.
	 */
	public static String errorConnection ="", incomingCell ="", bluePrediction ="", redPrediction ="", creditsText = "";
	/**
	 * now, here and after are short map captions; after holds a word such as "in", "čez" or "Nach"
	 * that goes before a time span.
	 */
	public static String currentRadarImage = "", distanceMap = "",  strengthMap = "", speedMap="", now="", here="", after="";
	/**
	 * The eight hours in notificationsOff is only wording; nothing in this class sets or enforces
	 * that duration.
	 */
	public static String downloadAgain = "", unit = "", notificationsOff = "",notificationsOn = "", voiceOn = "", voiceOff = ""; 
	/**
	 * The nine USA region labels are identical in all three branches, so only the European country
	 * names change with the language.
	 */
	public static String USAc = "", USAe="", USAnw = "", USAw= "", USAsw= "", USAs= "", USAse= "", USAne= "", USAn= "";
	public static String turnedOff = "", later="";
	

	
	
	
	/**
	 * Stores the code in the shared static field first, then runs the matching block. The three if
	 * blocks are independent rather than else-if, but since each tests a different value, at most
	 * one of them runs.
	 */
	public Language(int l){
		language = l;
		
		// Code 1 is the only branch with imperial units, mph and mi; its arrival, distance and
		// speed labels carry no padding spaces.
		if(language == 1){
			title = "Weather Alarm";
			languageTxt  = "Language";
			
			danger0="No danger";
			danger1 = "Light rain";
			danger2 = "Medium rain";
			danger3 = "Heavy rain";
			danger4 = "Hail danger!";
			danger5 = "Incoming rain";
			dangerE = "No data";
			
			arrival = "Arrival:";
			distance = "Distance:";
			speed = "Speed:";
			
			// Only the English prompt ends in a colon; codes 2 and 3 have none, so any punctuation
			// after it must come from the string itself, not from the caller.
			choseCountry = "Choose your country:";
			slovenia = "Slovenia";
			hrvaska = "Croatia";
			germany = "Germany";
			USAc = "USA central";
			USAe = "USA east";
			USAse = "USA south east";
			USAs = "USA south";
			USAsw = "USA south west";
			USAw = "USA west";
			USAnw = "USA north west";
			USAn = "USA north";
			USAne = "USA north east";
			
			doEveryFewMinutes = "Update every:";
			silent = "Silent";
			vibration = "Vibration";
			notification = "Notification";
			save = "save";
			
			waitingLocation = "Waiting for you location...";
			location  = "Location";
			noLocation = "Can't detect your location!";
			// enableLocation ends in a yes/no question, and enableLocation2 names the RETRY and
			// YES choices; codes 2 and 3 keep YES in English inside their translated sentence.
			enableLocation = "You should enable usage of wireless networks or GPS to use this application. Do you want to proceed?";
			enableLocation2 = "Your location still can't be detected. Sometimes it takes a while to get current location. You can try pressing RETRY or you can press YES to check your settings again.";
			
			disclaimer = "Disclaimer";
			// The legal text differs in content, not only in language, between branches; the code
			// 1 version also opens with a paragraph on device identifiers and advertising
			// partners. Any change to the disclaimer has to be written into each branch
			// separately.
			disclaimerText = "We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. We also share such identifiers and other information from your device with our social media, advertising and analytics partners DISCLAIMER: Precipitation movement and its prediction is calculated entirely by this application on the basis of public published radar images. Therefore, it can only consider already detected precipitation on radar images and it cannot predict development of new precipitation cells.\nACMESOFT is providing this item as is. ACMESOFT does not provide any warranty of the item whatsoever, whether express, implied, or statutory, including, but not limited to, any warranty of merchantability or fitness for a particular purpose or any warranty that the contents of the item will be error-free. \nIn no respect shall ACMESOFT incur any liability for any damages, including, but limited to, direct, indirect, special, or consequential damages arising out of, resulting from, or any way connected to the use of the item, whether or not based upon warranty, contract, tort, or otherwise; whether or not injury was sustained by persons or property or otherwise; and whether or not loss was sustained from, or arose out of, the results of, the item, or any services that may be provided by ACMESOFT.";
			agree = "I agree";
			retreiving = "Retrieving data...";
			noData = "Data not available";
			closestCell = "Closest rainfall:";
			incomingCell = "Incoming precipitation:";
			
			downloadAgain = "Looking for data...";
			pleaseWait = "Please wait";
			errorConnection = "Error, No internet connection! Check your phone settings!";
			
			// strength and strengthMap are separate fields even where the English text is the
			// same, which lets codes 2 and 3 give strength a trailing colon while strengthMap has
			// none.
			strength = "Strength";
			bluePrediction = "Predicted precipitation area";
			redPrediction = "Your location is located in predicted precipitation area!";
			
			// Only the unit label changes here; this class converts no distances or speeds, so the
			// label has to match however the shown numbers are computed.
			speedUnit = "mph";
			distanceUnit = "mi";
			
			currentRadarImage = "current situation";
			distanceMap = "Distance";
			strengthMap = "Strength";
			speedMap = "Speed";
			now="Now";
			here="Here";
			after="in";
			
			// unit, turnedOff and continuousAlarm are settings texts; turnedOff is the word shown
			// for a disabled option.
			unit = "Units";
			turnedOff = "Off";
			continuousAlarm = "Continuous alarm for";
			
			// The credits are joined from literals with \n separators, so each source sits on its
			// own line and double newlines separate the sections. The code 1 copy has an extra
			// newline before its closing thanks.
			creditsText = "Special thanks to:\n\n"
					+"WEATHER RADAR IMAGES:\n\n"
					+"National Weather Service - http://www.weather.gov/\n"
					+"Agencija RS za okolje - http://www.arso.gov.si/\n"
					+"Meteorological and hydrological institute of Croatia - http://vrijeme.hr/+\n"
					+"Freie Universität Berlin - http://wind.met.fu-berlin.de\n\n"
					
					+"SOUND EFFECTS:\n\n"
					+"https://www.freesound.org/people/SoundUserOne/sounds/238302/\n"
					+"LightningCrash.wav\n\n"
					
					+"https://www.freesound.org/people/SoundUserTwo/sounds/240742/\n"
					+"hail on car\n\n"
					
					+"https://www.freesound.org/people/SoundUserThree/sounds/188655/\n"
					+"1 Minute Rain (Medium)\n\n"
					
					+"https://www.freesound.org/people/SoundUserFour/sounds/192338/\n"
					+"Rain drops\n\n"
					
					+"Special thanks to a user translator1 (site www.translator.example) for a help with translation\n\n"
					
					+"\nAnd to my family for spending many evenings without me ;) \n"
					+"Comments are welcome -> contact(at)acmesoft.example";
					
			// notificationsOn and notificationsOff describe alert sounds, while voiceOn and
			// voiceOff describe the in-app sound effects; the two pairs are separate messages.
			notificationsOff = "Notification sounds disabled for 8 hours!";
			notificationsOn = "Notification sounds enabled!";
			voiceOn = "Application sounds effects enabled!";
			voiceOff = "Application sounds effects disabled!";
			
			// The rating prompt names the app as Weather Alarm in codes 1 and 2 and as
			// Wetter-Alarm in code 3, independent of the title field.
			rateMe = "If you enjoy using Weather Alarm, please take a moment to rate it. Thanks for your support!";
			later = "Later";
			noThanks = "No, thanks";
			rate="Rate";
		}
		
		// Code 2 fills the same fields with Slovenian text and metric units. Its assignment order
		// differs from code 1, with dangerE first, which has no effect because each line is an
		// independent assignment.
		if(language == 2){
			title = "Padavinski alarm";
			languageTxt = "Jezik";
			
			dangerE = "Ni podatka";
			danger0="Ni nevarnosti";
			danger1 = "Rahle padavine";
			danger2 = "Zmerne Padavine";
			danger3 = "Močne padavine";
			danger4 = "Nevarnost toče!";
			danger5 = "Prihajajo padavine!";
			

			// In codes 2 and 3 these labels end in padding spaces, so trimming or measuring them
			// gives different lengths than the English ones.
			arrival = "Prihod:    ";
			distance = "Razdalja:  ";
			speed = "Hitrost:  ";
			
			choseCountry = "Izberi državo";
			slovenia = "Slovenija";
			hrvaska = "Hrvaška";
			germany = "Nemčija";
			USAc = "USA central";
			USAe = "USA east";
			USAse = "USA south east";
			USAs = "USA south";
			USAsw = "USA south west";
			USAw = "USA west";
			USAnw = "USA north west";
			USAn = "USA north";
			USAne = "USA north east";
			doEveryFewMinutes = "Posodobi vsakih";
			silent = "Tiho";
			vibration = "Vibra";
			notification = "Opozarjanje";
			save = "shrani";
			waitingLocation = "Iščem tvojo lokacijo";
			location = "lokacija";
			noLocation = "Ne morem zaznati vaše lokacije!";
			enableLocation = "Poskušajte vklopiti wi-fi ali GPS za uporabo te aplikacije. Ali želite nadaljevati?";
			enableLocation2 = "Vaša lokacija še vedno ne more biti določena. Včasih je potrebno nekaj časa za pridobitev lokacije. Lahko poskusite ponovno ali pritisnite YES, da še enkrat preverite vaše nastavitve.";
			disclaimer = "Pravno obvestilo";
			disclaimerText = "Gibanje padavin ter njihovo predvidevanje prihodnje lokacije je izračunano izključno na naših strežnikih na podlagi javno objavljenih radarskih slik. Tako aplikacija lahko obdeluje le radarsko že zaznane padavinske celice in ne more predvidevati nastanek novih.  Acmesoft John Doe s.p. ne zagotavlja garancije za posredovane podatke in odstopa od odgovornosti ob naravnih nesrečah, poškodovanih objektih in osebnih poškodbah, katerih  vzrok bi bil napačno predvidevanje te aplikacije. Tako je uporaba te aplikacije izključno na lastno odgovornost! Aplikacija vsebuje oglase, ki so prilagojene uporabniku. (Ponudnik oglasov - Google) Verjamemo, da bo ta način manj moteč za uporabnika, hkrati pa oglasi zagotavljajo, da je ta storitev brezplačna.";
			agree = "Se strinjam";
			retreiving = "Prejemam podatke...";
			noData = "Podatki niso na voljo";
			closestCell = "Najbližje padavine:";
			downloadAgain = "Čakam podatke...";
			incomingCell = "Prihod padavin:";
			pleaseWait = "Prosim počakaj";
			errorConnection = "Napaka! Ni internetne povezave! Preveri nastavitve telefona!";
			
			strength = "Jakost:";
			bluePrediction = "Območje padavinskega predvidevanja";
			redPrediction = "Vaša lokacija je v območju padavinskega predvidevanja!";
			// Codes 2 and 3 share km/h and km, so switching between them changes wording but not
			// the unit label.
			speedUnit = "km/h";
			distanceUnit = "km";
			currentRadarImage = "trenutna situacija";
			distanceMap = "Razdalja";
			strengthMap = "Jakost";
			speedMap = "Hitrost";
			now = "Sedaj";
			here = "Tukaj";
			after = "čez";
			unit = "Enote";
			continuousAlarm = "Ponavljajoči alarm za";

			turnedOff = "Izklopljeno";
			// The credits list is repeated in each branch; code 2 translates the section headings,
			// so a change to the listed sources has to be made in all three places.
			creditsText = "Posebna zahvala:\n\n"
					+"RADARSKE SLIKE:\n\n"
					+"National Weather Service - http://www.weather.gov/\n"
					+"Agencija RS za okolje - http://www.arso.gov.si/\n"
					+"Meteorological and hydrological institute of Croatia - http://vrijeme.hr/+\n"
					+"Freie Universität Berlin - http://wind.met.fu-berlin.de\n\n"
					
					+"ZVOČNI EFEKTI:\n\n"
					+"https://www.freesound.org/people/SoundUserOne/sounds/238302/\n"
					+"LightningCrash.wav\n\n"
					
					+"https://www.freesound.org/people/SoundUserTwo/sounds/240742/\n"
					+"hail on car\n\n"
					
					+"https://www.freesound.org/people/SoundUserThree/sounds/188655/\n"
					+"1 Minute Rain (Medium)\n\n"
					
					+"https://www.freesound.org/people/SoundUserFour/sounds/192338/\n"
					+"Rain drops\n\n"
					
					+"Special thanks to a user translator1 (site www.translator.example) for a help with translation\n\n"
					
					+"And to my family for spending many evenings without me ;) \n"
					+"Comments are welcome -> contact(at)acmesoft.example";

			notificationsOff = "Zvočna opozorila so izklopljena za 8 ur!";
			notificationsOn  = "Zvočna opozorila so vklopljena!";
			voiceOn = "Zvočni efekti v aplikaciji so vklopljeni!";
			voiceOff = "Zvočni efekti v aplikaciji so izklopljeni!";
			
			rateMe = "Če vam je všeč aplikacija Weather Alarm, vas prosim, da si vzamete trenutek in jo ocenite. Hvala za podporo!";
			later = "Opomni me kasneje";
			noThanks = "Ne hvala";
			rate="Oceni";
		}
		
		// Code 3 fills the fields with German text and metric units; unlike code 2, it keeps the
		// English headings in its credits.
		if(language == 3){
			title = "Niederschläge Alarm";
			languageTxt = "Sprache";
			
			dangerE = "Keine Daten";
			danger0="Besteht keine Gefahr";
			danger1 = "Leichte Niederschläge";
			danger2 = "Mäßigen Niederschläge";
			danger3 = "Schwere Niederschläge";
			danger4 = "Hagel Gefahr!";
			danger5 = "Niederschläge kommen!";
			
			arrival = "Ankunft:    ";
			
			distance = "Entfernung:  ";
			// Unlike arrival and distance in this branch, speed has no padding spaces after its
			// colon.
			speed = "Geschwindigkeit:";
			
			choseCountry = "Land auswählen";
			slovenia = "Slowenien";
			hrvaska = "Kroatien";
			germany = "Deutschland";
			USAc = "USA central";
			USAe = "USA east";
			USAse = "USA south east";
			USAs = "USA south";
			USAsw = "USA south west";
			USAw = "USA west";
			USAnw = "USA north west";
			USAn = "USA north";
			USAne = "USA north east";
			doEveryFewMinutes = "Aktualisieren jede";
			silent = "Leise";
			vibration = "Vibrieren";
			notification = "Warnung";
			
			save = "Speichern";
			waitingLocation = "Suche nach Ihre Position";
			location = "Standort";
			noLocation = "Kein Standort!";
			enableLocation = "Versuchen Sie Wi-Fi oder GPS zu aktivieren dieser Programm zu verwenden. Möchten Sie weiter?";
			enableLocation2 = "Ihr Standort kann immer noch nicht bestimmt werden. Manchmal dauert es eine Weile Standort zu finden. Sie können es erneut versuchen oder YES drücken, Ihre Telefoneinstellungen nochmals zu überprüfen.";
			disclaimer = "Rechtlicher Hinweis";
			disclaimerText = "Bewegung der Niederschläge und ihre zukünftiger Standort Erwartung  ist ausschließlich auf unseren Servern auf der Basis öffentlich zugänglicher Radarbilder berechnet. So kann das Programm nur bearbeiten nachgewiesenen Radarniederschlagszellen und kann nicht die Entstehung von neuen voraussehen. Acmesoft John Doe s.p. bietet keine Garantie für die übermittelten Daten und weicht von der Haftung im Falle von Naturkatastrophen, beschädigte Strukturen und Personenschäden, deren Ursache wäre falsche Voraussage dieses Programms. So führt die Verwendung dieses Programms ausschließlich auf eigene Gefahr! Das Programm enthält Anzeigen, die auf den Benutzer zugeschnitten sind. (Anzeigen Anbieter – Google). Wir glauben, dass diese Methode ist weniger aufdringlich für den Benutzer, während Anzeigen vorausgesetzt dieser Service kostenlos ist.";
			agree = "Einverstanden";
			retreiving = "Datenempfang...";
			noData = "Daten nicht verfügbar";
			closestCell = "Nächste Niederschläge:";
			downloadAgain = "Wartet auf Daten...";
			incomingCell = "Ankunft der Niederschläge:";
			pleaseWait = "Warten Sie Bitte";
			errorConnection = "Fehler! Keine Internetverbindung ! Überprüfen Sie die Telefoneinstellungen!!";
			
			strength = "Stärke:";
			bluePrediction = "Das Gebiet des Niederschläge Prognose";
			redPrediction = "Ihr Standort ist innerhalb der Niederschläge Prognosen!";
			speedUnit = "km/h";
			distanceUnit = "km";
			currentRadarImage = "Die aktuelle Situation";
			distanceMap = "Entfernung";
			strengthMap = "Stärke";
			speedMap = "Geschwindigkeit";
			now = "Jetzt";
			here = "Hier";
			after="Nach";
			unit = "Einheiten";
			continuousAlarm = "Alarmwiederholung";

			turnedOff = "Aus";
			// Here the sound messages are assigned before the credits, unlike in the other
			// branches; the order does not matter because each assignment is independent.
			notificationsOff = "Ton Warnungen werden 8 Stunden stumm!";
			notificationsOn  = "Ton Warnungen eingeschaltet!";
			voiceOn = "Sound-Effekte im Programm sind an!";
			voiceOff = "Sound-Effekte im Programm sind aus!";
			

			creditsText = "Special thanks to:\n\n"
					+"WEATHER RADAR IMAGES:\n\n"
					+"National Weather Service - http://www.weather.gov/\n"
					+"Agencija RS za okolje - http://www.arso.gov.si/\n"
					+"Meteorological and hydrological institute of Croatia - http://vrijeme.hr/+\n"
					+"Freie Universität Berlin - http://wind.met.fu-berlin.de\n\n"
					
					+"SOUND EFFECTS:\n\n"
					+"https://www.freesound.org/people/SoundUserOne/sounds/238302/\n"
					+"LightningCrash.wav\n\n"
					
					+"https://www.freesound.org/people/SoundUserTwo/sounds/240742/\n"
					+"hail on car\n\n"
					
					+"https://www.freesound.org/people/SoundUserThree/sounds/188655/\n"
					+"1 Minute Rain (Medium)\n\n"
					
					+"https://www.freesound.org/people/SoundUserFour/sounds/192338/\n"
					+"Rain drops\n\n"
					
					+"Special thanks to a user translator1 (site www.translator.example) for a help with translation\n\n"
					
					+"And to my family for spending many evenings without me ;) \n"
					+"Comments are welcome -> contact(at)acmesoft.example";
			
			rateMe = "Wenn Sie mit Wetter-Alarm genießen, nehmen Sie bitte einen Moment, um es zu bewerten. Danke für deine Unterstützung!";
			later = "Später";
			noThanks = "Nein danke";
			rate="Bewerte es";
		}
	}
	
}
