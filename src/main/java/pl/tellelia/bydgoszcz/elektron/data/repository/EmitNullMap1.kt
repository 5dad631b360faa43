package pl.tellelia.bydgoszcz.elektron.data.repository
